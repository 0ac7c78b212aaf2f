/*
 * Shows a profile's photo as a circular avatar in a list row and sends taps on it to
 * MainActivity's profile opener. bind loads the photo only when a URL exists and the activity is
 * still alive, then sets a fresh click listener on every bind.
 */
package app.feed2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galratec.sandbox.R;
import com.galratec.sandbox.activities.MainActivity;
import com.galratec.sandbox.model.Profile;
import com.galratec.sandbox.views.CircularImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AuthorViewHolder extends RecyclerView.ViewHolder {
    private CircularImageView authorImage;

    public AuthorViewHolder(View view) {
        super(view);
        this.authorImage = view.findViewById(R.id.authorImageView);

    }

    /**
     * The activity must be a MainActivity: the click handler casts it, so another activity type
     * would throw ClassCastException on tap.
     */
    public void bind(final AppCompatActivity activity, Profile profile) {
        boolean destroyed = activity.isDestroyed();

        if (profile.getPhotoUrl() != null) {
            // Glide rejects loads started for a destroyed activity, so the load is skipped once
            // the activity is gone.
            if (!destroyed) {
                com.bumptech.glide.Glide.with(activity)
                        .load(profile.getPhotoUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .circleCrop()
                        .into(this.authorImage);
            }
        }
        this.authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String profileId = profile.getId();
                ((MainActivity) activity).openProfileFromView(profileId, AuthorViewHolder.this.authorImage);
            }
        });
    }
}
