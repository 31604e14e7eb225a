/*
 * Binds a list of FileWithDetail rows to grid cells of a RecyclerView. For each row it shows a
 * loaded thumbnail, an app icon, a lock icon or a tinted generic icon, chosen from the type code
 * Icons.getTypeOfFile returns for the row's path. Each cell's overflow button builds a fresh popup
 * menu whose items depend on whether the row is a folder, its extension, the API level and
 * showEditItems. Most menu actions are handed to the OnActionFileListener, while open, share,
 * properties and bookmark run here. Taps and long presses report the adapter position to
 * OnItemClickListener, and the lujintiaozhuan item hands the row to OnItemTagetClickListener. Each
 * listener is read only when its event fires, so a missing one makes that event do nothing.
 */
package com.solvonix.filemanager.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.solvonix.filemanager.R;
import com.solvonix.filemanager.interfaces.OnActionFileListener;
import com.solvonix.filemanager.model.Bookmark;
import com.solvonix.filemanager.model.FileWithDetail;
import com.solvonix.filemanager.utils.DataUtils;
import com.solvonix.filemanager.utils.FileUtils;
import com.solvonix.filemanager.utils.Icons;
import com.solvonix.filemanager.utils.MimeTypes;
import com.solvonix.filemanager.utils.Utils;
import com.solvonix.filemanager.view.GeneralDialogCreation;
import com.solvonix.filemanager.view.universalimageloader.core.ImageLoader;
import com.solvonix.filemanager.view.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;

public class ListFileTypeGridAdapter extends RecyclerView.Adapter<ListFileTypeGridAdapter.ViewHolder>{

    /**
     * Highest position bound so far. It starts at -1 so the first bind of row 0 animates, and the
     * end of onBindViewHolder uses it to animate only rows further down than any bound before.
     */
    int lastPosition = -1;
    private Context context;
    /**
     * Backing list, held by reference and replaced whole by notifyData. It may be null, which
     * getItemCount reports as zero items.
     */
    private ArrayList<FileWithDetail> fileWithDetails;

    private OnItemClickListener mOnItemClickListener;
    private OnItemTagetClickListener onItemTagetClickListener;
    private OnActionFileListener onActionListener;

    /**
     * Colours are resolved once in the constructor, so the tint switch in onBindViewHolder reuses
     * them on every bind instead of looking them up per row.
     */
    private int goBackColor;
    private int videoColor;
    private int audioColor;
    private int pdfColor;
    private int codeColor;
    private int textColor;
    private int archiveColor;
    private int genericColor;
    private int whiteColor;
    // The folder browser's adapters show copy, cut and rename too.
    protected boolean showEditItems = false;


    /**
     * Keeps the context for inflating menus, loading resources and showing dialogs and toasts
     * later, and reads all the colour resources up front.
     */
    public ListFileTypeGridAdapter(Context context, ArrayList<FileWithDetail> fileWithDetails) {
        this.context = context;
        this.fileWithDetails = fileWithDetails;

        goBackColor = Utils.getColor(context, R.color.goback_item);
        videoColor = Utils.getColor(context, R.color.video_item);
        audioColor = Utils.getColor(context, R.color.audio_item);
        pdfColor = Utils.getColor(context, R.color.pdf_item);
        codeColor = Utils.getColor(context, R.color.code_item);
        textColor = Utils.getColor(context, R.color.text_item);
        archiveColor = Utils.getColor(context, R.color.archive_item);
        genericColor = Utils.getColor(context, R.color.generic_item);
        whiteColor = Utils.getColor(context, R.color.vectors_white);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent is
        // passed so the root's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_file_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Each bind resets every view it touches, because the holder may still show an earlier
        // row.
        final FileWithDetail rowItem = fileWithDetails.get(position);
        // map the file type code from Icons.getTypeOfFile to a display mode
        int type = -1;
        // Worked mapping: code 8 gives type 0 (image thumbnail), 7 gives 1 (app icon), 6 gives 3,
        // 0 gives 2 (thumbnail over a video placeholder), and 9 gives 4 (lock) for files only. Any
        // other code, or 9 for a folder, leaves type at -1 and takes the default branch.
        int smallType = Icons.getTypeOfFile(rowItem.getDesc());
        if (smallType != 0) {
            switch (smallType) {
                case 6:
                    type = 3;
                    break;
                case 7:
                    type = 1;
                    break;
                case 8:
                    type = 0;
                    break;
                case 9:
                    if (!rowItem.isDirectory()) {
                        type = 4;
                    }
                    break;
            }
        } else {
            type = 2;
        }

        String mimeType = null;

        holder.txtTitle.setText(rowItem.getTitle());

        // These are defaults for a recycled holder: generic icon shown, thumbnail and check mark
        // hidden. The type switch below overrides them.
        holder.genericIcon.setImageDrawable(rowItem.getImageId());
        holder.genericIcon.setVisibility(View.VISIBLE);
        holder.iconThumb.setVisibility(View.INVISIBLE);
        holder.checkIconGrid.setVisibility(View.INVISIBLE);

        switch (type) {
            case 0:
                holder.genericIcon.setVisibility(View.GONE);
                holder.iconThumb.setVisibility(View.VISIBLE);
                holder.iconThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_doc_image_grid));
                Uri imageUri = Uri.fromFile(new File(rowItem.getDesc()));
                ImageSize imageSize = new ImageSize(100, 100);
                ImageLoader.getInstance().displayImage(imageUri.toString(), holder.iconThumb, imageSize);
                break;
            case 1:
                holder.genericIcon.setVisibility(View.GONE);

                holder.iconThumb.setVisibility(View.VISIBLE);
                // FileUtils.getAppDrawable is called directly during bind, with no loader in
                // between, and its bitmap replaces the thumbnail at once.
                holder.iconThumb.setImageBitmap(FileUtils.getAppDrawable(rowItem.getDesc(), context));
                break;
            case 2:
                holder.genericIcon.setVisibility(View.GONE);
                holder.iconThumb.setVisibility(View.VISIBLE);
                holder.iconThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_doc_video_dark));
                Uri uri = Uri.fromFile(new File(rowItem.getDesc()));
                ImageSize targetSize = new ImageSize(100, 100); // result Bitmap
                // will be fit // to this size
                ImageLoader.getInstance().displayImage(uri.toString(), holder.iconThumb, targetSize);
                break;
            case 3:

                // mimeType gets a value only for files; for folders it stays null and the else
                // branch runs. Either way the generic icon ends visible and the thumbnail gone.
                if (!rowItem.isDirectory())
                    mimeType = MimeTypes.getExtension(rowItem.getTitle());

                if (mimeType != null && mimeType.trim().length() != 0) {
                    holder.genericIcon.setImageDrawable(null);
                } else {
                    holder.genericIcon.setVisibility(View.VISIBLE);
                }
                holder.genericIcon.setVisibility(View.VISIBLE);
                holder.iconThumb.setVisibility(View.GONE);
                break;
            case 4:
                // The lock bitmap is decoded from resources on each bind of such a row and wrapped
                // with the context's resources so it scales for the screen density.
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_file_lock_white_36dp));
                holder.genericIcon.setVisibility(View.VISIBLE);
                holder.iconThumb.setVisibility(View.GONE);
                holder.genericIcon.setImageDrawable(drawable);
                break;
            default:
                holder.iconThumb.setVisibility(View.GONE);
                holder.genericIcon.setVisibility(View.VISIBLE);
                break;
        }

        holder.rl.setBackgroundResource(R.drawable.safr_ripple_white);
        holder.rl.setSelected(false);
        holder.checkIconGrid.setVisibility(View.GONE);
        holder.rl.setSelected(true);

        holder.perm.setText("");
        // String concatenation turns getDateText() into text whatever its type, and a null value
        // shows as "null".
        holder.date.setText("" + rowItem.getDateText());
        holder.txtDesc.setText("");
        holder.txtTitle.setText(rowItem.getTitle());
        // A locked file (type 4) keeps the lock set in the switch above.
        if (type != 4) {
            holder.genericIcon.setImageDrawable(rowItem.getImageId());
        }
        // A recycled holder drops the tint of its earlier row; files get theirs below.
        holder.genericIcon.setColorFilter(null);

        // Folders skip tinting, so they keep the cleared filter and whatever background colour the
        // icon already had.
        if (!rowItem.isDirectory()) {
            // tint the icon by file type code
            switch (Icons.getTypeOfFile(rowItem.getDesc())) {
                // Codes 0 through 8 each set a white icon background. Codes 0 to 6 each add one
                // colour filter, while 7 and 8 keep the drawable's own colours, and any other code
                // leaves background and filter untouched. The cast requires the icon's background
                // from grid_file_layout to be a GradientDrawable; any other type throws
                // ClassCastException.
                case 0:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(videoColor);
                    break;
                case 1:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(audioColor);
                    break;
                case 2:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(pdfColor);
                    break;
                case 3:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(codeColor);
                    break;
                case 4:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(textColor);
                    break;
                case 5:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(archiveColor);
                    break;
                case 6:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(genericColor);
                    break;
                case 7:
                case 8:
                    ((GradientDrawable) holder.genericIcon.getBackground()).setColor(whiteColor);
                    holder.genericIcon.setColorFilter(null);
                    break;
            }
        }

        // This replaces the ripple background set earlier in this method, so the cell ends with
        // the plain item colour.
        holder.rl.setBackgroundColor(Utils.getColor(context, R.color.item_background));

        // A new listener is set on each bind and captures this row's holder and rowItem, so the
        // menu always acts on the row the cell currently shows.
        holder.about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The popup is built anew on each tap, so the visibility changes below never carry
                // over to another row or another tap.
                PopupMenu popup = new PopupMenu(context, holder.about);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.item_extras);

                // The path is lowercased so the extension checks ignore case; for example
                // "Backup.ZIP" still turns on the extract item.
                String item = rowItem.getDesc().toLowerCase();
                boolean isDir = rowItem.isDirectory();
                if (isDir) {
                    popup.getMenu().findItem(R.id.open_with).setVisible(false);  //隐藏
                    popup.getMenu().findItem(R.id.share).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.book).setVisible(false);
                }

                if (item.endsWith(".zip") || item.endsWith(".jar") ||
                        item.endsWith(".apk") || item.endsWith(".rar") ||
                        item.endsWith(".tar") || item.endsWith(".tar.gz")) {
                    popup.getMenu().findItem(R.id.ex).setVisible(true);
                }
                // Copy, cut and rename show only in the folder browser.
                popup.getMenu().findItem(R.id.copy).setVisible(showEditItems);
                popup.getMenu().findItem(R.id.cut).setVisible(showEditItems);
                popup.getMenu().findItem(R.id.rename).setVisible(showEditItems);

                // The lujintiaozhuan item is turned on for every row, folder or file.
                popup.getMenu().findItem(R.id.lujintiaozhuan).setVisible(true);

                // Encrypt and decrypt are handled only on API 18 and up. A name ending in .kfm
                // turns on decrypt and any other name turns on encrypt, so a row is never given
                // both here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (item.endsWith(".kfm")) {
                        popup.getMenu().findItem(R.id.decrypt).setVisible(true);
                    } else {
                        popup.getMenu().findItem(R.id.encrypt).setVisible(true);
                    }
                }
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // return_select does nothing beyond reporting the click as handled, which
                        // lets the popup close.
                        if (item.getItemId() == R.id.return_select) {
                            return true;
                        }
                        else if (item.getItemId() == R.id.open_with1) {
                            final File f = new File(rowItem.getDesc());
                            FileUtils.openFile(f, context);
                            return true;
                        }
                        else if (item.getItemId() == R.id.lujintiaozhuan) {
                            if (onItemTagetClickListener != null) {
                                onItemTagetClickListener.setItemTagetListener(rowItem);
                            }
                            return true;
                        }
                        else if (item.getItemId() == R.id.cut) {
                            // The action items below are forwarded to onActionListener. With no
                            // listener set, the click is still reported as handled and nothing
                            // else happens.
                            if (onActionListener != null) {
                                onActionListener.setItemCutListener(rowItem);
                            }
                            return true;
                        }
                        else if (item.getItemId() == R.id.copy) {
                            if (onActionListener != null) {
                                onActionListener.setItemCopyListener(rowItem);
                            }
                            return true;
                        }
                        else if (item.getItemId() == R.id.delete) {
                            if (onActionListener != null) {
                                onActionListener.setOnDeleteListener(rowItem);
                            }
                            return true;
                        }
                        else if (item.getItemId() == R.id.compress) {
                            if (onActionListener != null) {
                                onActionListener.setOnCompressListener(rowItem);
                            }
                            return true;
                        }
                        else if (item.getItemId() == R.id.rename) {
                            if (onActionListener != null) {
                                onActionListener.setOnRenameListener(rowItem);
                            }
                            return true;
                        }
                        else if (item.getItemId() == R.id.encrypt) {
                            if (onActionListener != null) {
                                onActionListener.setOnEncryptListener(rowItem);
                            }
                            return true;
                        }
                        else if (item.getItemId() == R.id.decrypt) {
                            if (onActionListener != null) {
                                onActionListener.setOnDeccryptListener(rowItem);
                            }
                            return true;
                        }
                        else if (item.getItemId() == R.id.about) {
                            // The dialog receives the row together with its permissions string,
                            // read from the row at the moment of the click.
                            GeneralDialogCreation.showPropertiesDialogWithPermissions(rowItem, rowItem.getPermissions(),
                                    context, false);
                            return true;
                        }
                        else if (item.getItemId() == R.id.share) {
                            // shareFiles takes a list, so the single file is wrapped in a
                            // one-element list.
                            final ArrayList<File> a = new ArrayList<File>();
                            a.add(new File(rowItem.getDesc()));
                            FileUtils.shareFiles(a, context);
                            return true;
                        }
                        else if (item.getItemId() == R.id.ex) {
                            if (onActionListener != null) {
                                onActionListener.setOnExtractListener(rowItem);
                            }
                            return true;
                        }
                        else if (item.getItemId() == R.id.book) {
                            // The bookmark stores the display title and the path. Only folders
                            // reach this item, since files hide it when the menu is built.
                            DataUtils.getInstance(context).addBook(new Bookmark(rowItem.getTitle(), rowItem.getDesc()));
                            Toast.makeText(context, context.getResources().getString(R.string.bookmarksadded), Toast.LENGTH_LONG).show();
                            return true;
                        }
                        else if (item.getItemId() == R.id.open_with) {
                            FileUtils.openWith(new File(rowItem.getDesc()), context);
                            return true;
                        }
                        else
                            return false;
                    }
                });

                popup.show();
            }
        });
        // The animation runs only the first time a position further down is bound, so scrolling
        // back up doesn't replay it. For example, after rows 0 to 9 have been bound, rebinding row
        // 3 skips it, while row 10 animates and sets lastPosition to 10.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Swaps in a new list and rebinds every cell. lastPosition isn't reset, so rows of the new
     * list animate only beyond the highest position bound before the swap.
     */
    public void notifyData(ArrayList<FileWithDetail> fileWithDetails){
        this.fileWithDetails = fileWithDetails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fileWithDetails == null ? 0 : fileWithDetails.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemTagetListener(OnItemTagetClickListener listener) {
        this.onItemTagetClickListener = listener;
    }

    public void setOnActionListener(OnActionFileListener listener) {
        this.onActionListener = listener;
    }

    /**
     * Looks up the cell's views once, when the holder is created, so every bind reuses them. It is
     * an inner class so its click handlers can read the adapter's current listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle, txtDesc, perm, date;
        public View rl;
        public ImageButton about;
        public ImageView genericIcon, checkIconGrid, iconThumb;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.firstline);
            iconThumb = itemView.findViewById(R.id.icon_thumb);
            rl = itemView.findViewById(R.id.second);
            perm = itemView.findViewById(R.id.permis);
            date = itemView.findViewById(R.id.date);
            txtDesc = itemView.findViewById(R.id.secondLine);
            about = itemView.findViewById(R.id.properties);
            checkIconGrid = itemView.findViewById(R.id.check_icon_grid);
            genericIcon = itemView.findViewById(R.id.generic_icon);

            // The listener is set once per holder. getAdapterPosition is read at click time, so it
            // matches the row the cell shows after moves or rebinds. It can be
            // RecyclerView.NO_POSITION (-1) while the item is being removed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemClickListener(getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.setItemLongClickListener(getAdapterPosition());
                    // Returning true consumes the long press, so no plain click is delivered after
                    // it.
                    return true;
                }
            });
        }
    }

    /**
     * Implemented by the host to receive the adapter position of a tapped or long-pressed cell.
     */
    public interface OnItemClickListener {
        void setItemClickListener(int position);
        void setItemLongClickListener(int position);
    }
    /**
     * Receives the row whose lujintiaozhuan menu item was chosen.
     */
    public interface OnItemTagetClickListener {
        void setItemTagetListener(FileWithDetail rowItem);
    }
}
