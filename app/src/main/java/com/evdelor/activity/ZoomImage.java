/*
 * Shows the image passed as a byte-array extra "image" and enlarges or shrinks the view with a
 * pinch gesture. Every touch on the activity goes to a ScaleGestureDetector, whose listener
 * multiplies a running scale and applies it to the ImageView.
 */
package com.evdelor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdelor.R;

public class ZoomImage extends AppCompatActivity {
    ImageView imgView;
    /**
     * Running zoom factor; 1 is the original size.
     */
    float scale = 1f;
    ScaleGestureDetector scaleGDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_zoom_image);
            imgView = findViewById(R.id.imgview);
            Intent intent = getIntent();
            byte[] bytes = intent.getByteArrayExtra("image");
            // If the extra is missing or cannot be read, the exception is caught and printed.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imgView.setImageBitmap(bitmap);


            scaleGDetector = new ScaleGestureDetector(this, new ScaleListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch goes to the detector, and returning true marks the event as handled.
        scaleGDetector.onTouchEvent(motionEvent);
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
            // The factor compounds across gestures: 1.0 × 1.2 gives 1.2, then × 0.5 gives 0.6,
            // with no bounds applied.
            scale *= scaleGestureDetector.getScaleFactor();
            imgView.setScaleX(scale);
            imgView.setScaleY(scale);
            Log.i("Main", String.valueOf(scale));
            return true;
        }
    }
}
