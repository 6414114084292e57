/*
 * Opens a dialog with a CPU's full-size image when a view is clicked, captioned with the image
 * author. onClick takes the host fragment and author from the owning SpecsAdapter and stores the
 * new dialog in the fragment's imageDialog field. It then shrinks the image on small screens and
 * loads the URL through Glide with an ImageLoadListener that receives the dialog's progress bar.
 * It also logs a view_image analytics event, and a tap on the image is handed to ImagePopupCloser.
 */
package app.cpuinfo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvarel.cpul.R;

import app.evbera.main.ImageRequestBuilder;
import app.evbera.main.ImageRequestManager;
import app.cpu.ui.ImageLoadListener;
import app.cpu.ui.ImagePopupCloser;
import app.cpu.ui.InfoCpuFragment;

import app.util.AppUtils;

public class ImagePopupListener implements View.OnClickListener {
    /**
     * Full-size image URL built by SpecsAdapter, fixed for the life of this listener.
     */
    public final String url;
    public final SpecsAdapter owner;

    public ImagePopupListener(SpecsAdapter owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        InfoCpuFragment fragment = this.owner.host;
        String imageUrl = this.url;
        String author = this.owner.author;

        // Each click builds a new dialog and replaces whatever fragment.imageDialog held before.
        fragment.imageDialog = new Dialog(fragment.getActivity());
        Window window = fragment.imageDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        fragment.imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fragment.imageDialog.setContentView(R.layout.image_popup);
        ImageView imageView = (ImageView) fragment.imageDialog.findViewById(R.id.imageCpu);
        ProgressBar progressBar = (ProgressBar) fragment.imageDialog.findViewById(R.id.pbLoadImage);
        // Tints the spinner with the app's progress colour; SRC_IN keeps the spinner's shape and
        // replaces only its colour.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(fragment.getActivity(), R.color.colorProgressbar), PorterDuff.Mode.SRC_IN);
        TextView authorView = (TextView) fragment.imageDialog.findViewById(R.id.textImageAuthor);

        // Shrink the image on small screens (sizes in dp)
        DisplayMetrics metrics = fragment.getResources().getDisplayMetrics();
        float widthPixels = metrics.widthPixels;
        float density = metrics.density;
        int widthDp = (int) (widthPixels / density);
        int heightDp = (int) (metrics.heightPixels / density);
        // Only screens at most 320dp wide or under 400dp tall are changed; larger screens keep the
        // layout's size. The image is made square from the shorter side. A 320x640dp portrait
        // screen gives 0.95*320 = 304dp, which is 608px at density 2. A 640x360dp landscape screen
        // gives 0.75*360 = 270dp.
        if (widthDp <= 320 || heightDp < 400) {
            if (widthDp < heightDp) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                double size = widthDp * 0.95;
                layoutParams.width = (int) (metrics.density * size);
                imageView.getLayoutParams().height = (int) (size * metrics.density);
            } else {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                double size = heightDp * 0.75;
                layoutParams.width = (int) (metrics.density * size);
                imageView.getLayoutParams().height = (int) (size * metrics.density);
            }
            // The LayoutParams were edited in place, so requestLayout is needed to apply them.
            imageView.requestLayout();
        }
        authorView.setText(fragment.getString(R.string.txtAuthor) + ": " + author);

        Activity activity = fragment.getActivity();
        ImageRequestBuilder request = ((ImageRequestManager) Glide.with(activity)).asDrawable();
        request.load(imageUrl);
        request.listener(new ImageLoadListener(fragment, progressBar));
        request.into(imageView);

        Activity analyticsActivity = fragment.getActivity();
        Bundle bundle = new Bundle();
        // The event's item fields describe the fragment's current CPU, and AppUtils turns the
        // brand id into a vendor name.
        bundle.putInt("item_id", fragment.cpuId);
        bundle.putString("item_name", fragment.cpuName);
        bundle.putString("item_category", "CPU");
        bundle.putString("item_brand", AppUtils.vendorName(fragment.brandId));
        FirebaseAnalytics.getInstance(analyticsActivity).logEvent("view_image", bundle);

        imageView.setOnClickListener(new ImagePopupCloser(fragment));
        fragment.imageDialog.show();
    }
}
