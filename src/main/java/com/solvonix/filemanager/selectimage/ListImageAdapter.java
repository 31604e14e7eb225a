/*
 * Shows a list of FileWithDetail items as image rows in a RecyclerView, each with a thumbnail,
 * title, size and date, a selection marker and a per-row popup menu. onBindViewHolder fills a
 * recycled ViewHolder from the list, while each ViewHolder sends taps and long presses to
 * OnItemClickListener by adapter position. Popup menu choices go to OnActionFileListener, to
 * OnItemTagetClickListener, or to static file, dialog and bookmark helpers. Two pieces of state
 * span all rows: isSelectionOpen decides whether markers show, and lastPosition decides which rows
 * play the entry animation. Listeners are optional, and an action whose listener is null does
 * nothing.
 */
package com.solvonix.filemanager.selectimage;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvonix.filemanager.R;
import com.solvonix.filemanager.interfaces.OnActionFileListener;
import com.solvonix.filemanager.model.Bookmark;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.utils.DataUtils;
import com.solvonix.filemanager.utils.FileUtils;
import com.solvonix.filemanager.utils.Utils;
import com.solvonix.filemanager.view.GeneralDialogCreation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class ListImageAdapter extends RecyclerView.Adapter<ListImageAdapter.ViewHolder> {

    /**
     * The constructor and notifyData store the caller's list reference as given, so later edits to
     * that list appear after a notify call. A null list is allowed, and getItemCount reports zero
     * rows for it.
     */
    private ArrayList<FileWithDetail> fileWithDetails;
    private Context context;
    /**
     * Holds the highest position animated so far. It starts at -1 so that row 0 animates, and it
     * is never reset, not even by notifyData.
     */
    int lastPosition = -1;

    /**
     * Applies to every row at once; setSelectionOpen changes it and rebinds all rows so each
     * marker picks up the new state.
     */
    private boolean isSelectionOpen = false;
    private OnItemClickListener mOnItemClickListener;
    private OnItemTagetClickListener onItemTagetClickListener;
    private OnActionFileListener onActionListener;

    public ListImageAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FileWithDetail rowItem;
        // Declared final so the anonymous menu listeners below can capture this row's item.
        rowItem = fileWithDetails.get(position);
        // Both branches set visibility on every bind because holders are recycled; without the
        // else branch a holder last bound in selection mode would keep showing its markers.
        if (isSelectionOpen) {
            holder.imgSelected.setVisibility(View.VISIBLE);
            holder.chkImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelected.setVisibility(View.GONE);
            holder.chkImgSelection.setVisibility(View.GONE);
        }

        // The check icon follows the item's own selected flag even while hidden, so turning
        // selection mode on shows the correct state right away.
        if (rowItem.isSelected()) {
            holder.chkImgSelection.setImageResource(com.example.selectimage.R.drawable.checked);
        } else {
            holder.chkImgSelection.setImageResource(com.example.selectimage.R.drawable.unchecked);
        }
        holder.txtTitle.setText(rowItem.getTitle());
        // Text and icon visibilities are reset on each bind so nothing from a recycled row carries
        // over.
        holder.genericText.setText("");
        holder.apkIcon.setVisibility(View.INVISIBLE);
        holder.apkIcon.setVisibility(View.GONE);
        holder.genericIcon.setVisibility(View.GONE);
        holder.pictureIcon.setVisibility(View.VISIBLE);
        // The placeholder, set through default request options, shows while Glide decodes the
        // file; getDesc() serves as the file path everywhere in this adapter.
        RequestOptions options = new RequestOptions();
        options.placeholder(com.example.selectimage.R.drawable.ic_doc_image_dark);
        // Load the image as a 160x160 thumbnail
        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(rowItem.getDesc())
                .apply(new RequestOptions().override(160, 160))
                .into(holder.pictureIcon);
        holder.checkImageView.setVisibility(View.VISIBLE);
        holder.rl.setSelected(true);
        holder.perm.setText("");
        holder.date.setText("" + rowItem.getDateText());
        holder.txtDesc.setText(rowItem.getSize());
        // The background is reapplied on each bind so a recycled row always gets the same color.
        holder.rl.setBackgroundColor(Utils.getColor(context,R.color.item_background));
        // Each bind sets a new listener in place of the old one, so the popup always acts on the
        // item now bound to this holder.
        holder.about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(context, holder.about);
                popupMenu.inflate(R.menu.item_extras);
                // Lowercasing lets the suffix checks ignore case, e.g. "Photos.ZIP" becomes
                // "photos.zip" and matches ".zip".
                String path = rowItem.getDesc().toLowerCase();
                // Directories lose the open-with and share entries, and files lose the bookmark
                // entry.
                if (rowItem.isDirectory()) {
                    popupMenu.getMenu().findItem(R.id.open_with).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.share).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.book).setVisible(false);
                }
                // The extract entry is shown only for these archive suffixes; any other path keeps
                // the visibility set in the menu resource.
                if (path.endsWith(".zip") || path.endsWith(".jar") || path.endsWith(".apk") || path.endsWith(".rar") || path.endsWith(".tar") || path.endsWith(".tar.gz")) {
                    popupMenu.getMenu().findItem(R.id.ex).setVisible(true);
                }
                // These four entries are hidden for every row, whatever its type.
                popupMenu.getMenu().findItem(R.id.copy).setVisible(false);
                popupMenu.getMenu().findItem(R.id.cut).setVisible(false);
                popupMenu.getMenu().findItem(R.id.rename).setVisible(false);
                popupMenu.getMenu().findItem(R.id.lujintiaozhuan).setVisible(false);
                // On API 18 and later a ".kfm" path shows the decrypt entry and any other path
                // shows encrypt; on older levels both keep their resource visibility.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (path.endsWith(".kfm")) popupMenu.getMenu().findItem(R.id.decrypt).setVisible(true);
                    else popupMenu.getMenu().findItem(R.id.encrypt).setVisible(true);
                }

                // Menu ids are tested in order. Every recognised id returns true to consume the
                // click, even when its listener is null and nothing happens, while an unrecognised
                // id returns false.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.return_select) return true;
                        else if (item.getItemId() == R.id.open_with1) {
                            FileUtils.openFile(new File(rowItem.getDesc()), context);
                            return true;
                        } else if (item.getItemId() == R.id.lujintiaozhuan) {
                            if (onItemTagetClickListener != null) {
                                onItemTagetClickListener.setItemTagetListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == R.id.cut) {
                            if (onActionListener != null) {
                                onActionListener.setItemCutListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == R.id.copy) {
                            if (onActionListener != null) {
                                onActionListener.setItemCopyListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == R.id.delete) {
                            if (onActionListener != null) {
                                onActionListener.setOnDeleteListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == R.id.compress) {
                            if (onActionListener != null) {
                                onActionListener.setOnCompressListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == R.id.rename) {
                            if (onActionListener != null) {
                                onActionListener.setOnRenameListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == R.id.encrypt) {
                            if (onActionListener != null) {
                                onActionListener.setOnEncryptListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == R.id.decrypt) {
                            if (onActionListener != null) {
                                onActionListener.setOnDeccryptListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == R.id.about) {
                            // Opens the properties dialog for this row with the item's own
                            // permissions.
                            GeneralDialogCreation.showPropertiesDialogWithPermissions(rowItem, rowItem.getPermissions(), context, false);
                            return true;
                        } else if (item.getItemId() == R.id.share) {
                            // shareFiles takes a list, so the single file is wrapped in a
                            // one-element list.
                            ArrayList<File> arrayList = new ArrayList<>();
                            arrayList.add(new File(rowItem.getDesc()));
                            FileUtils.shareFiles(arrayList, context);
                            return true;
                        } else if (item.getItemId() == R.id.ex) {
                            if (onActionListener != null) {
                                onActionListener.setOnExtractListener(rowItem);
                            }
                            return true;
                        } else if (item.getItemId() == R.id.book) {
                            // Stores the bookmark as title plus path, then shows a toast to
                            // confirm it.
                            DataUtils.getInstance(context).addBook(new Bookmark(rowItem.getTitle(), rowItem.getDesc()));
                            Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                            return true;
                        } else if (item.getItemId() == R.id.open_with) {
                            FileUtils.openWith(new File(rowItem.getDesc()), context);
                            return true;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
        // Only rows at a position higher than any bound before get animated, so scrolling back
        // does not replay the animation. Example: after rows 0 to 9 show, lastPosition is 9, so
        // rebinding row 4 does not animate, while row 10 does and sets lastPosition to 10.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }

    }

    /**
     * Swaps the list and rebinds every row. lastPosition stays as it was, so rows of the new list
     * up to that position appear without animation.
     */
    public void notifyData(ArrayList<FileWithDetail> myList) {
        this.fileWithDetails = myList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (fileWithDetails == null) return 0;
        return fileWithDetails.size();
    }

    /**
     * A full rebind is needed because marker visibility is applied only in onBindViewHolder.
     */
    public void setSelectionOpen(boolean isSelectionOpen) {
        this.isSelectionOpen = isSelectionOpen;
        notifyDataSetChanged();
    }

    public boolean isSelectionOpen() {
        return isSelectionOpen;
    }

    /**
     * Declared as an inner class so its click handlers read the adapter's listener fields at click
     * time; a listener set after holders already exist still receives their events.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle;
        public CircleImageView pictureIcon;
        public View rl;
        public TextView perm;
        public TextView date;
        public TextView txtDesc;
        public ImageView apkIcon;
        public TextView genericText;
        public ImageButton about;
        public ImageView checkImageView;
        public ImageView genericIcon;
        public ImageView imgSelected, chkImgSelection;

        public ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.firstline);
            pictureIcon = view.findViewById(R.id.picture_icon);
            rl = view.findViewById(R.id.second);
            perm = view.findViewById(R.id.permis);
            date = view.findViewById(R.id.date);
            txtDesc = view.findViewById(R.id.secondLine);
            apkIcon = view.findViewById(R.id.apk_icon);
            genericText = view.findViewById(R.id.generictext);
            about = view.findViewById(R.id.properties);
            checkImageView = view.findViewById(R.id.check_icon);
            genericIcon = view.findViewById(R.id.generic_icon);
            // itemView is the same view passed to super, so these lookups search the same row as
            // the ones above.
            imgSelected = itemView.findViewById(com.example.selectimage.R.id.imgSelected);
            chkImgSelection = itemView.findViewById(com.example.selectimage.R.id.imgSelectionCheck);
            // The position is read with getAdapterPosition at click time, not at bind time, so it
            // reflects later moves. It is passed on unchecked, and it can be
            // RecyclerView.NO_POSITION while an adapter update is pending.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                    }
                }
            });

            // A tap on the marker reports the same position as a tap on the row, so the listener
            // handles both the same way.
            imgSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                    }
                }
            });

            // Returns true even with no listener, which consumes the long press so no ordinary
            // click follows it.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    return true;
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off row tap and long-press reports.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemTagetListener(OnItemTagetClickListener onItemTagetClickListener) {
        this.onItemTagetClickListener = onItemTagetClickListener;
    }

    public void setOnActionListener(OnActionFileListener onActionListener) {
        this.onActionListener = onActionListener;
    }


    /**
     * Both methods receive the adapter position read at the time of the event, not the item
     * itself.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);

        void setItemLongClickListener(int position);
    }


    /**
     * Receives the bound FileWithDetail itself rather than a position.
     */
    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail rowItem);
    }
}
