/*
 * Shows onboarding pages, each with a title, a description and an image taken from a Note. Binding
 * fills the three views, then starts a delayed animation that lifts the image.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.galnonia.truelove.R;

import app.model.Note;

import java.util.List;

public class IntroPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the reference is final; the list's contents may still change, and the list must not be
     * null.
     */
    public final List<Note> items;

    public IntroPagerAdapter(Context context, List<Note> items) {
        this.items = items;
    }
    
    @Override
    public int getItemCount() {
        return this.items.size();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IntroViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.intro_pager_adapter, parent, false));
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int itemIndex) {
        IntroViewHolder introViewHolder = (IntroViewHolder) holder;
        Note note = this.items.get(itemIndex);
        // note.index is used as a drawable resource id, so it must name an existing drawable.
        introViewHolder.titleView.setText(note.text);
        introViewHolder.descriptionView.setText(note.source);
        introViewHolder.imageView.setImageResource(note.index);

        // After 600 ms the image moves 50 pixels up over one second, slowing toward the end.
        // translationY sets an absolute offset, so rebinding the same page does not push it
        // further.
        ViewPropertyAnimatorCompat imageAnimator = ViewCompat.animate(introViewHolder.imageView);
        imageAnimator.translationY(-50f);
        imageAnimator.setStartDelay(600);
        imageAnimator.setDuration(1000);
        imageAnimator.setInterpolator(new DecelerateInterpolator(1.2f));
        imageAnimator.start();
    }
    
    
    /**
     * Static, so it holds no reference to the adapter.
     */
    public static class IntroViewHolder extends RecyclerView.ViewHolder {
        public final MaterialTextView titleView;
        public final MaterialTextView descriptionView;
        public final ImageView imageView;
        
        public IntroViewHolder(View itemView) {
            super(itemView);
            this.titleView = (MaterialTextView) itemView.findViewById(R.id.textTitle);
            this.descriptionView = (MaterialTextView) itemView.findViewById(R.id.textDescription);
            this.imageView = (ImageView) itemView.findViewById(R.id.onBoardingImage);
        }
    }
}
