/*
 * Lets the user pick a set of image paths to hand back to the calling screen: an album folder from
 * a horizontal list, a "large photos" card or a "duplicate photos" card. onCreate binds the views,
 * builds the folder adapter and list, and wires the click handlers. onResume starts three
 * independent loaders through ManagerThead, and their callbacks fill the shared fields
 * albumImages, largeImages and duplicateImages. The click handlers read those same fields when
 * tapped. Every selection finishes with RESULT_OK and an intent carrying a "listImage" ArrayList
 * of paths plus a "folderName".
 */
package com.example.selectimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.selectimage.R;
import com.example.selectimage.adapter.FolderAdapter;
import com.example.selectimage.customview.ShadowLayout;
import com.example.selectimage.helper.AlbumLoaderRunnable;
import com.example.selectimage.helper.ImageDuplicateLoaderRunnable;
import com.example.selectimage.helper.ImageLargeLoaderRunnable;
import com.example.selectimage.helper.ImageLoaderRunnable;
import com.example.selectimage.model.AlbumImage;
import com.example.selectimage.model.Group;
import com.example.selectimage.model.Image;
import com.example.selectimage.model.Photo;
import com.example.selectimage.utils.ManagerThead;
import com.example.selectimage.utils.SimilarPhoto;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SelectImageActivity extends AppCompatActivity {
    /**
     * Folder list shown by folderAdapter; the album loader replaces it wholesale, then per-folder
     * loaders fill in each entry's images.
     */
    private ArrayList<AlbumImage> albumImages = new ArrayList<>();
    private FolderAdapter folderAdapter;
    private RecyclerView folderImage;
    /**
     * Every photo from a similarity group of two or more; assigned on a background thread in
     * loadFolderImage and read by the duplicate card's click handler.
     */
    private ArrayList<Photo> duplicateImages = new ArrayList<>();
    /**
     * Photos reported by the large-image loader; their sizes are summed for the card label and
     * their paths are returned on click.
     */
    private ArrayList<Photo> largeImages = new ArrayList<>();
    private ImageView imageLarge1;
    private ImageView imageLarge2;
    private ImageView imageLarge3;
    private ImageView imageDuplicate1;
    private ImageView imageDuplicate2;
    private ImageView imageDuplicate3;
    private ShadowLayout selectLargePhoto;
    /**
     * Pattern "0.0" gives one decimal place in the size label.
     */
    private DecimalFormat format;
    private TextView tvLargeImage;
    private ShadowLayout selectDuplicatePhoto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.photo);
        // Order matters: initIdView must bind the views before initView and initActionView use
        // them, and initValue must create folderAdapter before initView attaches it and
        // initActionView sets its listener.
        initIdView();
        initValue();
        initView();
        initActionView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate reruns all three loaders each time the activity
        // returns to the foreground.
        loadFolderImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initIdView() {
        imageLarge1 = findViewById(R.id.image_large1);
        imageLarge2 = findViewById(R.id.image_large2);
        imageLarge3 = findViewById(R.id.image_large3);
        imageDuplicate1 = findViewById(R.id.image_duplicate1);
        imageDuplicate2 = findViewById(R.id.image_duplicate2);
        imageDuplicate3 = findViewById(R.id.image_duplicate3);
        folderImage = findViewById(R.id.folder_image);
        selectLargePhoto = findViewById(R.id.select_large_photo);
        selectDuplicatePhoto = findViewById(R.id.select_duplicate_photo);
        tvLargeImage = findViewById(R.id.tv_large_image);
    }

    private void initValue() {
        format = new DecimalFormat("0.0");
        folderAdapter = new FolderAdapter(this, albumImages);
    }

    /**
     * Starts three independent loaders whose callbacks may complete in any order; each one updates
     * only its own field and views.
     */
    private void loadFolderImage() {
        AlbumLoaderRunnable albumLoader = new AlbumLoaderRunnable(this, new AlbumLoaderRunnable.OnListennerLoadAbumble() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final ArrayList<AlbumImage> albumImageList) {
                // The list reference is replaced, so the adapter is handed the new list through
                // notifyData rather than relying on the old reference.
                albumImages = albumImageList;
                folderAdapter.notifyData(albumImages);
                //Load image
                for (int i = 0; i < albumImages.size(); i++) {
                    // Copied to an effectively final variable so the anonymous callback can
                    // capture it; the callback uses it to index albumImages when results arrive.
                    final int finalI = i;
                    // One image loader per folder, keyed by the folder's name.
                    ImageLoaderRunnable imageLoaderRunnable = new ImageLoaderRunnable(SelectImageActivity.this, albumImages.get(i).getName(), new ImageLoaderRunnable.OnImageLoaderRunaable() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(final ArrayList<Image> imageList) {
                            // Results are posted through ManagerThead before the adapter and list
                            // are touched.
                            ManagerThead.getInstance().runUiThead(new Runnable() {
                                @Override
                                public void run() {
                                    albumImages.get(finalI).setImages(imageList);
                                    folderAdapter.notifyData(albumImages);
                                }
                            });
                        }

                        @Override
                        public void onError() {

                        }
                    });
                    ManagerThead.getInstance().runUiThead(imageLoaderRunnable);
                }
            }

            @Override
            public void onError(String message) {

            }
        });
        ManagerThead.getInstance().runUiThead(albumLoader);
        //Load large image
        ImageLargeLoaderRunnable largeloader = new ImageLargeLoaderRunnable(this, new ImageLargeLoaderRunnable.OnImageLoaderRunable() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final ArrayList<Photo> photos) {
                ManagerThead.getInstance().runUiThead(new Runnable() {
                    @Override
                    public void run() {
                        largeImages = photos;
                        // An empty result hides the large-photo card entirely.
                        if (largeImages.size() == 0) {
                            selectLargePhoto.setVisibility(View.GONE);
                        } else {
                            selectLargePhoto.setVisibility(View.VISIBLE);
                            // Running total, treated as bytes by the MB/GB conversion below.
                            Long totalSize = 0L;
                            for (int i = 0; i < largeImages.size(); i++) {
                                totalSize += largeImages.get(i).getSize();
                                // Only the first three photos get thumbnails; the rest count only
                                // toward the total size.
                                if (i == 0) {
                                    Uri uri = Uri.fromFile(new File(largeImages.get(i).getPath()));
                                    // override(160, 160) asks Glide to decode a 160×160 image
                                    // rather than the full-size file.
                                    Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageLarge1);
                                } else if (i == 1) {
                                    Uri uri = Uri.fromFile(new File(largeImages.get(i).getPath()));
                                    Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageLarge2);
                                } else if (i == 2) {
                                    Uri uri = Uri.fromFile(new File(largeImages.get(i).getPath()));
                                    Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageLarge3);
                                }

                            }
                            // The threshold is 1073741824 bytes (1 GiB): 524288000 bytes shows
                            // "500.0 MB", while 1610612736 bytes shows "1.5 GB".
                            if (totalSize < 1024 * 1024 * 1024) {
                                tvLargeImage.setText(getResources().getString(R.string.select_large_photo) + " " + format.format(totalSize * 1.d / (1024 * 1024)) + " MB large photos");
                            } else {
                                tvLargeImage.setText(getResources().getString(R.string.select_large_photo) + " " + format.format(totalSize * 1.d / (1024 * 1024 * 1024)) + " GB large photos");
                            }
                        }
                    }
                });
            }

            @Override
            public void onError() {

            }
        });
        ManagerThead.getInstance().runUiThead(largeloader);
        // Load duplicate images: similar photos are grouped off the UI thread
        ImageDuplicateLoaderRunnable duplicateLoaderRunnable = new ImageDuplicateLoaderRunnable(this, new ImageDuplicateLoaderRunnable.OnImageLoaderRunable() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final ArrayList<Photo> photos) {
                ManagerThead.getInstance().runOtherThead(new Runnable() {
                    @Override
                    public void run() {
                        // Here photos still means the loader's result; the local declared on the
                        // next line shadows it from then on.
                        List<Group> groups = SimilarPhoto.find(SelectImageActivity.this, photos);
                        ArrayList<Photo> photos = new ArrayList<>();
                        for (Group group : groups) {
                            // Singleton groups are skipped; a group of three adds all three
                            // photos, the first one included.
                            if (group.getPhotos().size() > 1) {
                                for (Photo photo : group.getPhotos()) {
                                    photos.add(photo);
                                }
                            }
                        }
                        // Assigned on the background thread, before the UI update is posted.
                        duplicateImages = photos;
                        ManagerThead.getInstance().runUiThead(new Runnable() {
                            @Override
                            public void run() {
                                // An empty result hides the duplicate card, mirroring the
                                // large-photo branch.
                                if (duplicateImages.size() == 0) {
                                    selectDuplicatePhoto.setVisibility(View.GONE);
                                } else {
                                    selectDuplicatePhoto.setVisibility(View.VISIBLE);
                                    // Same three-thumbnail rule as the large photos; later photos
                                    // get no preview.
                                    for (int i = 0; i < duplicateImages.size(); i++) {
                                        if (i == 0) {
                                            Uri uri = Uri.fromFile(new File(duplicateImages.get(i).getPath()));
                                            Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageDuplicate1);
                                        } else if (i == 1) {
                                            Uri uri = Uri.fromFile(new File(duplicateImages.get(i).getPath()));
                                            Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageDuplicate2);
                                        } else if (i == 2) {
                                            Uri uri = Uri.fromFile(new File(duplicateImages.get(i).getPath()));
                                            Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions().override(160, 160)).into(imageDuplicate3);
                                        }

                                    }
                                }

                            }
                        });

                    }
                });

            }

            @Override
            public void onError() {

            }
        });
        ManagerThead.getInstance().runUiThead(duplicateLoaderRunnable);
    }

    private void initView() {
        // Horizontal and not reversed, so folders scroll left to right in adapter order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL,
                false);
        folderImage.setLayoutManager(linearLayoutManager);
        folderImage.setAdapter(folderAdapter);
    }

    private void initActionView() {
        // A folder tap returns that folder's image list and name to the caller.
        folderAdapter.setOnItemClickListener(new FolderAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(AlbumImage albumImage) {
                Intent returnIntent = new Intent();
                // The keys "listImage" and "folderName" are shared by all three selection
                // handlers, so the caller reads every result the same way.
                returnIntent.putExtra("listImage", albumImage.getListImage());
                returnIntent.putExtra("folderName", albumImage.getName());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
        selectLargePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paths are built from whatever largeImages holds at tap time; before the loader
                // delivers, that is the initial empty list.
                ArrayList<String> listImage = new ArrayList<>();
                for (Photo photo : largeImages) {
                    listImage.add(photo.getPath());
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("listImage", listImage);
                // A fixed label stands in for a folder name, since these photos come from many
                // folders.
                returnIntent.putExtra("folderName", "Large Photos");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
        selectDuplicatePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns every photo in every duplicate group, so the path list can be longer
                // than the three thumbnails shown.
                ArrayList<String> listImage = new ArrayList<>();
                for (Photo photo : duplicateImages) {
                    listImage.add(photo.getPath());
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("listImage", listImage);
                // A fixed label, as with the large-photo card.
                returnIntent.putExtra("folderName", "Duplicate Photos");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }
}
