/*
 * Click listener that dismisses the InfoCpuFragment's image dialog; when the fragment holds no
 * dialog, a tap does nothing.
 */
package app.cpu.ui;

import android.view.View;

/**
 * Closes the CPU image popup when the image is tapped.
 */
public class ImagePopupCloser implements View.OnClickListener {

    public final InfoCpuFragment fragment;

    public ImagePopupCloser(InfoCpuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.imageDialog != null) {
            fragment.imageDialog.dismiss();
        }
    }
}
