/*
 * Shows a bottom sheet that offers to close the host activity and, when a banner ad has been
 * loaded, shows that shared banner inside it. onCreateView inflates the sheet, wires the exit
 * button to onClick, and either moves the banner view into the container or hides the container.
 * On Android 8.0 and later, onStart then paints the lower part of the dialog window with the
 * activity's navigation bar colour. Any failure while setting up the views is logged, and the
 * inflated layout is still returned.
 */
package app.obsavia;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.galnonia.truelove.R;

import app.ads.AdManager;
import app.ads.AppUtils;

public class BottomSheetExitFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    // UI widgets
    public MaterialButton exitButton;
    public LinearLayout fbContainer = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Init view
        View rootView = inflater.inflate(R.layout.bottom_sheet_exit, container, false);
        try{
            fbContainer = rootView.findViewById(R.id.bottom_sheet_fb_container);
            exitButton = rootView.findViewById(R.id.bottom_sheet_exit_button);
            exitButton.setOnClickListener(this);

            // The banner is shown only when it exists and is marked loaded; in every other case
            // the container is hidden so the sheet keeps no empty space for it.
            if(!(AdManager.bannerAd == null || !AdManager.bannerLoaded)){
                // A view can have only one parent, so the shared banner is detached from wherever
                // it was last shown before it is added here; adding it while still attached would
                // throw.
                if(AdManager.bannerAd.getParent() != null){
                    ((ViewGroup) AdManager.bannerAd.getParent()).removeView(AdManager.bannerAd);
                }
                if(fbContainer != null)
                    fbContainer.addView(AdManager.bannerAd);
            }else{
                if(fbContainer != null)
                    fbContainer.setVisibility(View.GONE);
            }

        }catch (Exception ex){
            AppUtils.logException(ex);
        }

        // Return view
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Give the navigation bar area of the dialog window the navigation bar colour
        Dialog dialog = getDialog();
        // The colour is read from the activity's window, so getActivity must return an activity by
        // the time the sheet starts.
        if(dialog != null && dialog.getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Window window = dialog.getWindow();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            GradientDrawable backgroundColor = new GradientDrawable();
            GradientDrawable navBackground = new GradientDrawable();
            navBackground.setShape(GradientDrawable.RECTANGLE);
            navBackground.setColor(getActivity().getWindow().getNavigationBarColor());

            Drawable[] layers = new Drawable[]{backgroundColor, navBackground};
            LayerDrawable windowBackground = new LayerDrawable(layers);
            // The second layer is inset from the top by the full display height that getMetrics
            // reports, so the navigation colour covers only what lies below that height; the first
            // layer fills the rest.
            windowBackground.setLayerInsetTop(1, displayMetrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {

        AppUtils.vibrateShort(getActivity());

        switch (v.getId()){
            // Only the exit button is handled, and it finishes the whole host activity, not just
            // the sheet.
            case R.id.bottom_sheet_exit_button:
                getActivity().finish();
                break;
            default:
                break;
        }

    }

}
