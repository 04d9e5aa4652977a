/*
 * Holds the views of one music widget row: the title text, the album art, and the favorite,
 * previous, play and next buttons. Each view is looked up once, by id, when the holder is created,
 * so binding code can reuse the fields without searching again.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class MusicViewHolder extends WidgetViewHolder {

    public final ImageView albumArtView;
    public final ImageView favButton;
    public final ImageView nextButton;
    public final ImageView playButton;
    public final ImageView prevButton;
    public final TextView titleView;

    public MusicViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(ViewIds.tv_music_title);
        this.favButton = (ImageView) view.findViewById(ViewIds.btn_music_fav);
        this.prevButton = (ImageView) view.findViewById(ViewIds.btn_music_prev);
        this.playButton = (ImageView) view.findViewById(ViewIds.btn_music_play);
        this.nextButton = (ImageView) view.findViewById(ViewIds.btn_music_next);
        this.albumArtView = (ImageView) view.findViewById(ViewIds.iv_album_art);
    }
}
