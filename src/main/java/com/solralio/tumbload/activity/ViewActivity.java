/*
 * Shows a list of image URLs passed in by the caller as pages in a ViewPager, and hands the chosen
 * URL or the whole list back as the activity result. onCreate reads the URL, width and height
 * lists from the intent, binds the views, then attaches GifPagerAdapter, which inflates one page
 * per URL and loads it with Glide. The shared field pos follows the page-change listener and is
 * read by the arrow clicks, the repost tap, the menu actions and onResume. On each page change,
 * scalePagerView resizes the pager to that picture's height-to-width ratio once the next layout
 * pass runs.
 */
package com.solralio.tumbload.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.caldanor.inapp.utils.Checkpro;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solralio.tumbload.R;
import com.solralio.tumbload.fragments.TomblrMain;
import com.solralio.tumbload.utilities.ContentLoadingSmoothProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/*
Displays the current bitmap in view pager
and gives options for Downloading the current Bitmap or Download all the bitmaps
 */
public class ViewActivity extends AppCompatActivity implements View.OnClickListener {
    ViewPager pager;
    RelativeLayout rl_left, rl_right;
    GifPagerAdapter gadapter;
    /**
     * URLs from the "piclist" extra; the page count, the arrow bounds and the returned URLs all
     * come from this list.
     */
    ArrayList<String> Pic_url;
    ArrayList<Bitmap> picbit;
    /**
     * Sizes as strings, parsed in scalePagerView; index i must describe Pic_url index i, or the
     * pager is not resized.
     */
    List<String> width_array;
    List<String> height_array;
    ImageView imv;
    private AQuery aq;
    File file;
    ProgressBar progressBar1;
    ContentLoadingSmoothProgressBar bar;
    RelativeLayout rlv;
    float ratio;
    int viewpagerheight, viewpagerwidth;
    /**
     * Index of the page on screen, set in onPageSelected and read by onClick,
     * onOptionsItemSelected and onResume.
     */
    int pos = 0;
    private AdView mAdView;
    Toolbar mToolbar;
    Checkpro procheck;
    /**
     * When the result of Checkpro.checkifpro is true, a banner ad is requested; otherwise the ad
     * view is hidden.
     */
    boolean isadShow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifpost);
        aq = new AQuery(this);
        picbit = new ArrayList<Bitmap>();
        width_array = new ArrayList<>();
        height_array = new ArrayList<>();
        procheck = new Checkpro();
        // getIntentData must run before initlizeView, which reads Pic_url.size(). displayGifPager
        // must run last because it uses the pager and the arrow views bound there.
        isadShow = procheck.checkifpro(ViewActivity.this);
        if (isadShow) {
            setupAdd();
        } else {
            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);

        }
        setupToolbar();
        getIntentData();
        initlizeView();

        displayGifPager();

    }

    private void setupAdd() {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("2A167A1817EAB752200E39D934443B86")
                .addTestDevice("3FE6DEF26B890101815A9AC96F032F45")
                .addTestDevice("F636CC97BF7FF82BD9528344B73349F2")
                .build();
        mAdView.loadAd(adRequest);
    }

    public void initlizeView() {
        pager = (ViewPager) findViewById(R.id.pager);
        rlv = (RelativeLayout) findViewById(R.id.layout_repost_image);
        rlv.setVisibility(View.GONE);

        bar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progressBar);
        bar.setVisibility(View.INVISIBLE);
        rl_left = (RelativeLayout) findViewById(R.id.left_arrow);
        rl_right = (RelativeLayout) findViewById(R.id.right_arrow);

        // With more than one picture, only the right arrow starts visible because the pager opens
        // on page 0; a single picture gets no arrows.
        if (Pic_url.size() > 1) {
            rl_left.setVisibility(View.INVISIBLE);

            rl_right.setVisibility(View.VISIBLE);
        } else {
            rl_left.setVisibility(View.INVISIBLE);
            rl_right.setVisibility(View.INVISIBLE);
        }

        rl_left.setOnClickListener(this);
        rl_right.setOnClickListener(this);

        rlv.setOnClickListener(this);

    }

    public void getIntentData() {

        // The intent must carry all three lists, since Pic_url.size() is called without a null
        // check here and in the adapter.
        Pic_url = getIntent().getStringArrayListExtra("piclist");
        width_array = getIntent().getStringArrayListExtra("picwidth");

        height_array = getIntent().getStringArrayListExtra("pichight");

    }

    @Override
    public void onClick(View v) {

        System.out.println("clicked");
        switch (v.getId()) {

            // Returns the URL of the current page to the caller with result code 1007 under the
            // "Url" key, then closes.
            case R.id.layout_repost_image:
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Url", Pic_url.get(pos));
                setResult(1007, returnIntent);
                finish();
                break;


            case R.id.left_arrow:

                System.out.println("clicked left_arrow");


                // Wraps backwards: with 5 pictures, pressing left on page 0 moves to page 4.
                if (pos == 0)
                    pager.setCurrentItem(Pic_url.size() - 1);
                else
                    pager.setCurrentItem(pos - 1);


                break;

            case R.id.right_arrow:

                System.out.println("clicked right_arrow");

                // Wraps forwards: with 5 pictures, pressing right on page 4 moves back to page 0.
                if (pos < Pic_url.size() - 1) {

                    pager.setCurrentItem(pos + 1);

                } else
                    pager.setCurrentItem(0);
                break;

        }

    }

    /**
     * Method to display the image which is being selected and clicked
     * If there are multiple images then provides left and right arrows for navigation among images
     */

    private void displayGifPager() {
        gadapter = new GifPagerAdapter(this);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Arrow visibility follows the position: on the first page only right shows, on
                // the last page only left shows, and in between both show.
                pos = position;


                if (position == 0) {
                    rl_left.setVisibility(View.INVISIBLE);
                    rl_right.setVisibility(View.VISIBLE);

                } else if (position == Pic_url.size() - 1) {
                    rl_left.setVisibility(View.VISIBLE);
                    rl_right.setVisibility(View.INVISIBLE);
                } else {
                    rl_left.setVisibility(View.VISIBLE);
                    rl_right.setVisibility(View.VISIBLE);
                }

                // A new page may have a different aspect ratio, so the pager height is recomputed
                // for each selected page.
                scalePagerView(position);

            }


        });
        pager.setAdapter(gadapter);
        pager.setCurrentItem(0);

    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getResources().getString(R.string.downloadtitle));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    /***
     * Resize the view pager to the aspect ratio of the picture at the given position
     **/
    public void scalePagerView(final int position) {
        // Runs only when every URL has a matching width and height, so each index used below
        // exists in all three lists.
        if (Pic_url.size() > 0 && Pic_url.size() == height_array.size() && Pic_url.size() == width_array.size()) {
            pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout(

                ) {
                    // Once is enough: setLayoutParams below lays the pager out again.
                    pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int pagerwidth = pager.getWidth();


                    // Height divided by width gives the page height for the pager's current width.
                    // For example, width "400", height "300" and a pager 1080 px wide give a ratio
                    // of 0.75 and a height of 810. Text that is not a number makes parseFloat
                    // throw.
                    ratio = Float.parseFloat(height_array.get(position)) / Float.parseFloat(width_array.get(position));
                    lp.width = pagerwidth;
                    lp.height = (int) (pagerwidth * ratio);
                    viewpagerheight = lp.height;
                    viewpagerwidth = lp.width;
                    pager.setLayoutParams(lp);

                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both branches pass the value of pos, so on resume the pager is resized for the page
        // currently shown.
        if (pos == 0) {


            scalePagerView(0);


        } else {

            scalePagerView(pos);

        }


    }

    private class GifPagerAdapter extends PagerAdapter {

        LayoutInflater mLayoutInflater;
        Context mContext;

        public GifPagerAdapter(Context context) {

            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One page per URL.
            return Pic_url.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {


            View itemView = mLayoutInflater.inflate(R.layout.gif_gallery_pager, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            final ContentLoadingSmoothProgressBar progressBar1s = (ContentLoadingSmoothProgressBar) itemView.findViewById(R.id.progressBar1);

            // Spaces are percent-encoded before loading, so "a b.jpg" becomes "a%20b.jpg".
            String modifiedPicurl = Pic_url.get(position).replaceAll(" ", "%20");
            // Each listener only hides this page's spinner. Returning false lets Glide still set
            // the image, or the error drawable, on the target.
            Glide.with(ViewActivity.this).load(modifiedPicurl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    progressBar1s.setVisibility(View.INVISIBLE);


                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    progressBar1s.setVisibility(View.INVISIBLE);
                    return false;
                }
            })
                    .error(R.drawable.download_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast assumes the root view of gif_gallery_pager is a FrameLayout; any other root
            // type throws ClassCastException here.
            container.removeView((FrameLayout) object);

        }

    }


    /**
     * Downloads a URL synchronously on the calling thread and decodes it. It returns null for a
     * malformed URL or an I/O failure, and decodeStream can also return null for data it cannot
     * decode.
     */
    private Bitmap getBitmap(String url) {
        try {

            URL feedUrl = new URL(url);

            InputStream is = feedUrl.openConnection().getInputStream();
            return BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();

            return null;
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }

    }

    /**
     * @param bitmap to find height
     * @return height of image
     */
    private String getHight(Bitmap bitmap) {
        return String.valueOf(bitmap.getHeight());
    }

    /**
     * @param bitmap to find width
     * @return width of image
     */

    private String getWidth(Bitmap bitmap) {
        return String.valueOf(bitmap.getWidth());
    }

    /**
     * Downloads every picture in order and collects the bitmap and its size strings. Index i in
     * picbit, height_array and width_array then matches Pic_url index i.
     */
    public class GetBitmapView extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar.setVisibility(View.VISIBLE);
            // The size lists are replaced with empty ones on the UI thread before the background
            // loop fills them. Until the loop finishes, scalePagerView sees a size mismatch and
            // does nothing.
            height_array = new ArrayList<String>();
            width_array = new ArrayList<String>();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Each URL is fetched one after another on the background thread, since getBitmap
            // blocks on the network.
            for (int i = 0; i < Pic_url.size(); i++) {

                Bitmap bitmap = getBitmap(Pic_url.get(i));
                System.out.println("this is bitmap : " + bitmap);
                picbit.add(bitmap);
                String hight = getHight(bitmap);
                height_array.add(hight);

                String width = getWidth(bitmap);
                width_array.add(width);

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The shared progress bar is shown in onPreExecute and hidden only when all downloads
            // are done.
            bar.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                // Up navigation closes the screen without setting a result.
                finish();

                break;


            case R.id.download:

                Intent returnIntent = new Intent();
                returnIntent.putExtra("Url", Pic_url.get(pos));
                setResult(1007, returnIntent);
                finish();

                break;

            case R.id.download_all:


                // Sets a static flag in TomblrMain, then returns the full URL list under "Urlsall"
                // with the same result code 1007 as a single download.
                TomblrMain.downloadall = true;
                Intent returnIntent2 = new Intent();
                returnIntent2.putExtra("Urlsall", Pic_url);
                setResult(1007, returnIntent2);
                finish();
                break;


        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The viewpage menu supplies the download and download_all items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.viewpage, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
