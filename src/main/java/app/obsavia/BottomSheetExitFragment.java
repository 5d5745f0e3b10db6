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

import com.google.android.material.button.MaterialButton;
import com.galnonia.truelove.R;

import app.ads.AdManager;
import app.ads.AppUtils;

public class BottomSheetExitFragment extends e.g.b.c.g.e_2 implements View.OnClickListener {

    // UI widgets
    public MaterialButton exitButton;
    public LinearLayout fbContainer = null;

    @Override
    public View U(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Init view
        View rootView = inflater.inflate(R.layout.bottom_sheet_exit, container, false);
        try{
            fbContainer = rootView.findViewById(R.id.bottom_sheet_fb_container);
            exitButton = rootView.findViewById(R.id.bottom_sheet_exit_button);
            exitButton.setOnClickListener(this);

            if(!(AdManager.bannerAd == null || !AdManager.bannerLoaded)){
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
    public void k0() {
        super.k0();

        // Give the navigation bar area of the dialog window the navigation bar colour
        Dialog dialog = i0;
        if(dialog != null && dialog.getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Window window = i0.getWindow();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            GradientDrawable backgroundColor = new GradientDrawable();
            GradientDrawable navBackground = new GradientDrawable();
            navBackground.setShape(GradientDrawable.RECTANGLE);
            navBackground.setColor(j().getWindow().getNavigationBarColor());

            Drawable[] layers = new Drawable[]{backgroundColor, navBackground};
            LayerDrawable windowBackground = new LayerDrawable(layers);
            windowBackground.setLayerInsetTop(1, displayMetrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    @Override
    public void W() {
        super.W();
    }


    @Override
    public void onClick(View v) {

        AppUtils.vibrateShort(j());

        switch (v.getId()){
            case R.id.bottom_sheet_exit_button:
                j().finish();
                break;
            default:
                break;
        }

    }

}
