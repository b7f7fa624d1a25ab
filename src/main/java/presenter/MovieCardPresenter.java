/*
 * Inflates card_movie for each card and binds a Movie into it: the title is always set, and the
 * cover is loaded through Picasso only when one is present. On unbind it cancels any pending
 * Picasso load for that image view and clears the drawable, so a recycled card never shows the
 * previous movie's cover.
 */
package presenter;

import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import model.Movie;
import osi.neha.com.newmyworldtv.R;

/**
 * Movie card: the cover loaded with Picasso above the title.
 */
public class MovieCardPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_movie, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Cast without a check, so every row that uses this presenter must hold Movie items, or
        // the cast throws.
        Movie movie = (Movie) item;
        ImageView image = viewHolder.view.findViewById(R.id.card_image);
        TextView title = viewHolder.view.findViewById(R.id.card_title);
        title.setText(movie.getTitle());
        // Picasso refuses an empty path, so a movie without a cover keeps a blank image.
        if (movie.getCardImageUrl() != null && !movie.getCardImageUrl().isEmpty()) {
            Picasso.with(viewHolder.view.getContext()).load(movie.getCardImageUrl()).into(image);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageView image = viewHolder.view.findViewById(R.id.card_image);
        // Cancelling first stops a slow load from filling the image after the view is reused for
        // another card.
        Picasso.with(viewHolder.view.getContext()).cancelRequest(image);
        image.setImageDrawable(null);
    }
}
