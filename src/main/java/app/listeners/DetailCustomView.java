package app.listeners;

import android.content.Context;

import com.galnonia.truelove.activities.DetailActivity;

import app.ui.adapters.GestureTouchListener;

public class DetailCustomView extends GestureTouchListener {

    public final DetailActivity detailActivity;

    public DetailCustomView(DetailActivity detailActivity, Context cn) {
        super(cn);
        this.detailActivity = detailActivity;
    }
}
