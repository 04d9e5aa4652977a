package app.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the widget bar, one per entry of items in the order shown. The view type of a card
 * is its entry code (0 map, 1 music, 2 vehicle, 3 tyre, 4 settings, 5 app, 6 trip, 10 original
 * launcher, 11 environment, 99 the add tile that always goes last).
 */
public final class WidgetCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<NamedValue> items = new ArrayList<>();
    /**
     * In edit mode every card but the add tile shows its delete button and can be dragged.
     */
    public boolean editMode = false;
    /**
     * Set by WidgetBarManager to a Payload; the card click and delete listeners reach
     * the manager through it.
     */
    public Binder2 editModeListener;
    /**
     * Its owner is the WidgetBarManager whose bindHolder wires each bound card.
     */
    public MultiCallbackAdapter attachListener;
    /**
     * The blurred wallpaper the cards crop their backgrounds from.
     */
    public Bitmap coverBitmap;
    public int itemHeight;
    public boolean nightMode;

    public static Drawable getDefaultCover(Context context) {
        return context.getDrawable(DrawableIds.widget_music_cover_default);
    }

    public final WidgetBarManager manager() {
        return attachListener != null ? (WidgetBarManager) attachListener.owner : null;
    }

    public final void setEditMode(boolean editMode) {
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Adds an entry just before the add tile (or last when there is none).
     */
    public final void add(NamedValue entry) {
        int pos = items.size();
        if (pos > 0 && items.get(pos - 1).code == 99) {
            pos--;
        }
        items.add(pos, entry);
        notifyItemInserted(pos);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).code;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout;
        switch (viewType) {
            case 0:
                layout = LayoutResources.widget_card_map;
                break;
            case 1:
                layout = LayoutResources.widget_card_music;
                break;
            case 2:
                layout = LayoutResources.widget_card_vehicle;
                break;
            case 3:
                layout = LayoutResources.widget_card_tyre;
                break;
            case 5:
                layout = LayoutResources.widget_card_app;
                break;
            case 6:
                layout = LayoutResources.widget_card_trip;
                break;
            case 10:
                layout = LayoutResources.widget_card_launcher;
                break;
            case 11:
                layout = LayoutResources.widget_card_environment;
                break;
            case 99:
                layout = LayoutResources.widget_card_add;
                break;
            default:
                layout = LayoutResources.widget_card_settings;
                break;
        }
        View view = inflater.inflate(layout, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (itemHeight > 0 && lp != null) {
            lp.height = itemHeight;
            view.setLayoutParams(lp);
        }
        if (viewType != 99) {
            applyCardBackground(view);
        }
        if (viewType == 3 && NavBarService.instance != null) {
            // A new tyre card asks once for the pressures the car has; a partial reading is asked
            // for again by that query's own retries (NavBarQueryCallback mode 1), not at each bind.
            CoreServiceClient.getInstance().sendCommand("getTyrePressure", null, new NavBarQueryCallback(NavBarService.instance, 0, 1));
        }
        switch (viewType) {
            case 0:
                return new NavButtonsHolder(view);
            case 1:
                return new MusicViewHolder(view);
            case 2:
                return new VehicleViewHolder(view);
            case 3:
                return new TyreViewHolder(view);
            case 5:
                return new AppItemViewHolder(view);
            case 6:
                return new TripViewHolder(view);
            case 11:
                return new EnvViewHolder(view);
            case 99:
                return new EmptyViewHolder(view);
            default:
                return new BaseViewHolder(view);
        }
    }

    /**
     * A card draws the blurred wallpaper under a fill; the drawable is kept under
     * tag_blur_crop_drawable so that applyBlur can set its crop.
     */
    public final void applyCardBackground(View view) {
        Object tag = view.getTag(ViewIds.tag_blur_crop_drawable);
        if (tag instanceof RoundedBitmapDrawable) {
            if (coverBitmap != null && !coverBitmap.isRecycled()) {
                ((RoundedBitmapDrawable) tag).setBitmap(coverBitmap);
            }
            return;
        }
        float radius = view.getResources().getDisplayMetrics().density * 8f;
        RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(coverBitmap, ThemeColors.dividerColor(nightMode), radius);
        view.setBackground(drawable);
        view.setTag(ViewIds.tag_blur_crop_drawable, drawable);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // "blur" hands the new wallpaper to the card; "theme" only needs the colours that
        // applyTheme has already set, so neither rebinds the card.
        if (payloads.contains("blur") && getItemViewType(position) != 99) {
            applyCardBackground(holder.itemView);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NamedValue item = items.get(position);
        View itemView = holder.itemView;
        itemView.setOnClickListener(new MultiClickListener(18, this, item));
        itemView.setOnLongClickListener(v -> startEditOrDrag(holder));
        View delete = itemView.findViewById(ViewIds.btn_widget_delete);
        if (delete != null) {
            delete.setVisibility(editMode && item.code != 99 ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(editMode ? new MultiClickListener(17, this, holder) : null);
        }
        WidgetBarManager manager = manager();
        if (holder instanceof AppItemViewHolder) {
            AppItemViewHolder app = (AppItemViewHolder) holder;
            if (app.appLabel != null) {
                app.appLabel.setText(item.label);
            }
            if (app.appIcon != null && item.text != null) {
                try {
                    PackageManager pm = itemView.getContext().getPackageManager();
                    app.appIcon.setImageDrawable(pm.getApplicationIcon(item.text));
                } catch (PackageManager.NameNotFoundException e) {
                    app.appIcon.setImageDrawable(null);
                }
            }
        } else if (holder instanceof MusicViewHolder && manager != null) {
            bindNowPlaying((MusicViewHolder) holder, manager);
        }
        ThemeColors.applyTextTheme(itemView, nightMode);
        if (manager != null) {
            manager.bindHolder(holder);
        }
    }

    /**
     * A long press starts edit mode; in edit mode it picks the card up for dragging (the add tile
     * stays put).
     */
    public final boolean startEditOrDrag(RecyclerView.ViewHolder holder) {
        if (!editMode) {
            setEditMode(true);
            return true;
        }
        WidgetBarManager manager = manager();
        int pos = holder.getAdapterPosition();
        if (manager != null && manager.dragHelper != null && pos >= 0 && pos < items.size() && items.get(pos).code != 99) {
            manager.dragHelper.startDrag(holder);
        }
        return true;
    }

    /**
     * Shows what the manager last received: title and artist (or the waiting text when there is no
     * title), the art or the default cover, and the play state.
     */
    public final void bindNowPlaying(MusicViewHolder holder, WidgetBarManager manager) {
        String title = manager.nowPlayingTitle;
        String artist = manager.nowPlayingArtist;
        String display = (title != null && !title.isEmpty()) ? title : "等待播放";
        if (artist != null && !artist.isEmpty()) {
            display = display + " - " + artist;
        }
        Bitmap art = manager.nowPlayingArt;
        if (holder.titleView != null) {
            holder.titleView.setText(display);
            holder.titleView.setSelected(manager.titleSelected);
        }
        if (holder.albumArtView != null) {
            if (art != null) {
                holder.albumArtView.setImageBitmap(art);
                holder.albumArtView.setTag("album_art");
            } else {
                holder.albumArtView.setImageDrawable(getDefaultCover(holder.albumArtView.getContext()));
                holder.albumArtView.setTag("default_set");
            }
        }
        if (holder.playButton != null) {
            holder.playButton.setImageResource(manager.mediaActive ? DrawableIds.widget_music_btn_play : DrawableIds.widget_music_btn_pause);
        }
        // The music card update compares against these to skip unchanged text and art.
        manager.pendingLabel = display;
        manager.pendingArt = art;
    }
}
