/*
 * Glide listener that hides a loading spinner when an image request finishes, whether it succeeds
 * or fails. On failure it also closes the fragment's image dialog if it is showing and shows an
 * error toast, but only while the fragment is attached, since getString needs that.
 */
package app.cpu.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvarel.cpul.R;

public class ImageLoadListener implements RequestListener<Drawable> {

    public final InfoCpuFragment fragment;
    public final ProgressBar progressBar;

    public ImageLoadListener(InfoCpuFragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        // Returning false lets Glide go on to deliver the result to the target itself.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        if (fragment.isAdded()) {
            if (fragment.imageDialog != null && fragment.imageDialog.isShowing()) {
                fragment.imageDialog.dismiss();
            }
            fragment.showToast(fragment.getString(R.string.errLoadImage));
        }
        return false;
    }
}
