/*
 * Shows a list of FileWithDetail items as grid cells whose size comes from the screen width, with
 * a selection overlay and a popup menu for each item. The constructor reads the display metrics
 * and the tablet flag once. onCreateViewHolder uses them to size each cell, and onBindViewHolder
 * fills in the text, sets the selection overlay and wires up the popup menu. Menu actions either
 * go to the listeners set through the setters or are handled here: open, share, bookmark and
 * properties. Taps and long presses on a cell report the adapter position to OnItemClickListener.
 * notifyData and setSelectionOpen each rebind every visible cell.
 */
package com.solvonix.filemanager.selectaudio;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.example.selectimage.R;
import com.solvonix.filemanager.interfaces.OnActionFileListener;
import com.solvonix.filemanager.model.Bookmark;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.utils.DataUtils;
import com.solvonix.filemanager.utils.FileUtils;
import com.solvonix.filemanager.utils.Utils;
import com.solvonix.filemanager.view.GeneralDialogCreation;

import java.io.File;
import java.util.ArrayList;

public class ListAudioTypeGridAdapter extends RecyclerView.Adapter<ListAudioTypeGridAdapter.ViewHolder> {
    private Context context;
    private ArrayList<FileWithDetail> fileWithDetails;
    /**
     * Decides whether the selection overlay shows on every bound cell; it changes only through
     * setSelectionOpen, which rebinds everything.
     */
    private boolean isSelectionOpen = false;
    private OnItemClickListener mOnItemClickListener;
    private OnItemTagetClickListener onItemTagetClickListener;
    private OnActionFileListener onActionListener;
    /**
     * Highest position animated so far; it starts at -1 so that position 0 animates on first bind.
     */
    int lastPosition = -1;
    /**
     * Filled only in the constructor, so cell sizes use the screen width at construction time.
     */
    private DisplayMetrics metrics;
    private boolean tabletSize;

    public ListAudioTypeGridAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The flag comes from the com.example.selectimage resources and picks three columns' worth
        // of width (true) or two (false).
        tabletSize = context.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(com.solvonix.filemanager.R.layout.grid_audio_layout, parent, false);
        LinearLayout ll = itemView.findViewById(com.solvonix.filemanager.R.id.ln_content);
        ImageView img = itemView.findViewById(com.solvonix.filemanager.R.id.imgSelected);

        // On a 1600 px wide tablet the cell is 1600/3 = 533 px wide (integer division) by 1600/2 =
        // 800 px tall; on a 1080 px phone it is 540 by 1080*3/4 = 810.
        if (tabletSize) {
            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(metrics.widthPixels / 3, metrics.widthPixels / 2);
            layoutParams.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(layoutParams);
            // One LayoutParams instance sizes the root, the selection image and the content layout
            // alike, so the overlay covers the whole cell.
            img.setLayoutParams(layoutParams);
            ll.setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(metrics.widthPixels / 2, metrics.widthPixels * 3 / 4);
            layoutParams.setMargins(0, 0, 0, 0);
            itemView.setLayoutParams(layoutParams);
            img.setLayoutParams(layoutParams);
            ll.setLayoutParams(layoutParams);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FileWithDetail rowItem = fileWithDetails.get(position);
        // Both branches set visibility because holders are recycled; leaving one out would keep
        // the state from a previously bound item.
        if (isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }
        // The check image follows the item's own flag even while hidden, so it is already correct
        // when selection mode opens.
        if (rowItem.isSelected()) {
            holder.chkImgSelection.setImageResource(R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(R.drawable.unchecked);
        }

        RequestOptions requestOptions = new RequestOptions();

        if (tabletSize) {
            requestOptions.override(metrics.widthPixels/3, metrics.widthPixels/3);
        } else {
            requestOptions.override(metrics.widthPixels/2, metrics.widthPixels/2);
        }

        holder.rl.setSelected(true);

        // Concatenating with "" always passes a String to setText, whatever getDateText returns; a
        // null becomes the text "null".
        holder.date.setText(rowItem.getDateText() + "");

        // Cleared on every bind so a recycled holder never shows an earlier item's description.
        holder.txtDesc.setText("");

        holder.txtTitle.setText(rowItem.getTitle());

        holder.rl.setBackgroundColor(Utils.getColor(context, com.solvonix.filemanager.R.color.item_background));

        // A new listener is attached on each bind, so it captures the rowItem and holder of the
        // current position.
        holder.about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(context, holder.about);
                popupMenu.inflate(com.solvonix.filemanager.R.menu.item_extras);
                // getDesc is used as the file path, as the new File calls below show. Lowercasing
                // makes the extension checks ignore case, so "Song.ZIP" matches ".zip".
                String name = rowItem.getDesc().toLowerCase();
                // Directories lose open_with and share; files lose the bookmark entry.
                if (rowItem.isDirectory()) {
                    popupMenu.getMenu().findItem(com.solvonix.filemanager.R.id.open_with).setVisible(false);
                    popupMenu.getMenu().findItem(com.solvonix.filemanager.R.id.share).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(com.solvonix.filemanager.R.id.book).setVisible(false);
                }
                // Only these archive extensions reveal the extract entry; for any other name it
                // keeps the visibility the menu resource gives it.
                if (name.endsWith(".zip") || name.endsWith(".jar") || name.endsWith(".apk") || name.endsWith(".rar") ||
                        name.endsWith(".tar") || name.endsWith(".tar.gz")) {
                    popupMenu.getMenu().findItem(com.solvonix.filemanager.R.id.ex).setVisible(true);
                }
                // Copy, cut and rename are hidden for every item, whatever the checks above
                // decided, while lujintiaozhuan is always shown.
                popupMenu.getMenu().findItem(com.solvonix.filemanager.R.id.copy).setVisible(false);
                popupMenu.getMenu().findItem(com.solvonix.filemanager.R.id.cut).setVisible(false);
                popupMenu.getMenu().findItem(com.solvonix.filemanager.R.id.rename).setVisible(false);
                popupMenu.getMenu().findItem(com.solvonix.filemanager.R.id.lujintiaozhuan).setVisible(true);
                // On API 18 and later, names ending in ".kfm" offer decrypt; every other name
                // offers encrypt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (name.endsWith(".kfm"))
                        popupMenu.getMenu().findItem(com.solvonix.filemanager.R.id.decrypt).setVisible(true);
                    else
                        popupMenu.getMenu().findItem(com.solvonix.filemanager.R.id.encrypt).setVisible(true);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The click is consumed and nothing else happens.
                        if (item.getItemId() == com.solvonix.filemanager.R.id.return_select) {
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.open_with1) {
                            FileUtils.openFile(new File(rowItem.getDesc()), context);
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.lujintiaozhuan) {
                            // Each listener is checked for null, so an action whose listener was
                            // never set is consumed without doing anything.
                            if (onItemTagetClickListener != null) {
                                onItemTagetClickListener.setItemTagetListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.cut) {
                            if (onActionListener != null) {
                                onActionListener.setItemCutListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.copy) {
                            if (onActionListener != null) {
                                onActionListener.setItemCopyListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.delete) {
                            if (onActionListener != null) {
                                onActionListener.setOnDeleteListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.compress) {
                            if (onActionListener != null) {
                                onActionListener.setOnCompressListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.rename) {
                            if (onActionListener != null) {
                                onActionListener.setOnRenameListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.encrypt) {
                            if (onActionListener != null) {
                                onActionListener.setOnEncryptListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.decrypt) {
                            if (onActionListener != null) {
                                onActionListener.setOnDeccryptListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.about) {
                            // Opens the properties dialog with the item's permissions; the last
                            // argument is passed as false.
                            GeneralDialogCreation.showPropertiesDialogWithPermissions(rowItem,
                                    rowItem.getPermissions(), context, false);
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.share) {
                            // Sharing goes through the same list-based helper, here with a list of
                            // one file.
                            ArrayList<File> arrayList = new ArrayList<>();
                            arrayList.add(new File(rowItem.getDesc()));
                            FileUtils.shareFiles(arrayList, context);
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.ex) {
                            if (onActionListener != null) {
                                onActionListener.setOnExtractListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.book) {
                            // The bookmark stores the title and the path; a long toast then
                            // confirms it.
                            DataUtils.getInstance(context).addBook(new Bookmark(rowItem.getTitle(), rowItem
                                    .getDesc()));
                            Toast.makeText(context, context.getResources()
                                            .getString(com.solvonix.filemanager.R.string.bookmarksadded),
                                    Toast.LENGTH_LONG).show();
                            return true;
                        } else if (item.getItemId() == com.solvonix.filemanager.R.id.open_with) {
                            FileUtils.openWith(new File(rowItem.getDesc()), context);
                            return true;
                        }
                        // Unknown ids return false, so the menu's default handling still runs for
                        // them.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        // Only positions beyond the furthest one reached so far animate. Binding 0 to 5 animates
        // each one; scrolling back to 3 does not. notifyData does not reset lastPosition, so a new
        // list's items at positions up to 5 do not animate either.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    com.solvonix.filemanager.R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        return fileWithDetails == null ? 0 : fileWithDetails.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;

        public TextView date;

        public TextView txtDesc;

        public View rl;

        public ImageView imgSelected;

        public ImageView chkImgSelection;

        public ImageButton about;

        public ViewHolder(View v) {
            super(v);

            txtTitle = v.findViewById(com.solvonix.filemanager.R.id.firstline);
            rl = v.findViewById(com.solvonix.filemanager.R.id.second);

            date = v.findViewById(com.solvonix.filemanager.R.id.date);

            txtDesc = v.findViewById(com.solvonix.filemanager.R.id.secondLine);


            about = v.findViewById(com.solvonix.filemanager.R.id.properties);

            // itemView is the same view as v once super(v) has run.
            imgSelected = itemView.findViewById(com.solvonix.filemanager.R.id.imgSelected);
            chkImgSelection = itemView.findViewById(com.solvonix.filemanager.R.id.imgSelectionCheck);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition can be NO_POSITION (-1) while an update is pending;
                        // the listener receives it unchanged.
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                    }
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the normal click does not also
                    // fire.
                    return true;
                }
            });

        }

    }

    /**
     * Keeps the caller's list reference and rebinds every item, because no finer change
     * notification is sent.
     */
    public void notifyData(ArrayList<FileWithDetail> lst) {
        this.fileWithDetails = lst;
        notifyDataSetChanged();
    }

    /**
     * A full rebind is needed because every visible cell has to show or hide its overlay.
     */
    public void setSelectionOpen(boolean isOpen) {
        this.isSelectionOpen = isOpen;
        notifyDataSetChanged();
    }

    public boolean isSelectionOpen() {
        return this.isSelectionOpen;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public void setOnItemTagetListener(OnItemTagetClickListener onItemTagetClickListener) {
        this.onItemTagetClickListener = onItemTagetClickListener;
    }

    public void setOnActionListener(OnActionFileListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnItemClickListener {
        void setItemClickListener(int pos);

        void setItemLongClickListener(int pos);
    }

    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail rowItem);
    }
}
