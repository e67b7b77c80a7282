/*
 * Shows one image, given as the "url" extra, full screen with pinch zoom. onCreate closes the
 * activity when the url is empty or missing. Otherwise Glide loads the url into m_imageView, and
 * once the image is ready a PhotoViewAttacher is attached to that view to add zooming.
 */
package com.nordatec.deco;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivityImageViewer extends AppCompatActivity
{
    /**
     * TAG용 Class명
     */
    private static String TAG_CLASS = "ActivityImageViewer::";

    /**
     * poto view용 image view 객체
     */
    ImageView m_imageView;

    /**
     * 확대/축소 처리를 위한 Attacher 객체
     */
    PhotoViewAttacher m_photoViewAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        WYUtil.log(0, TAG_CLASS + "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent getIntent = getIntent();

        // 유효성 검증
        if(getIntent == null)
        {
            finish();
        }

        // 유효성 검증
        if("".equals(getIntent.getStringExtra("url")) || getIntent.getStringExtra("url")==null)
        {
            // finish() only asks for the activity to close; onCreate still runs on to its end.
            finish();
        }

        WYUtil.log(0, TAG_CLASS + "onCreate - url:"+getIntent.getStringExtra("url"));

        m_imageView = (ImageView)findViewById(R.id.imageView);

        Glide.with(this)
                .load(getIntent.getStringExtra("url"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // important to return false so the error placeholder can be placed
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // The attacher is created only after the drawable is ready, so it measures
                        // the loaded image. A failed load leaves the view without zoom.
                        m_photoViewAttacher = new PhotoViewAttacher(m_imageView);
                        m_photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Returning false lets Glide put the drawable into the view itself.
                        return false;
                    }
                })
                .into(m_imageView);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 백버튼 관련 처리
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
