/*
 * Lets the user replace pictures in a two-column grid whose cell count comes from the particle_num
 * string resource. Each cell shows the file path stored under IMG_C<n>, or the path under IMG_P<n>
 * while IMG_C<n> holds the marker "a". Tapping a cell saves its one-based number as POS in
 * "MY_PREF". Once storage read permission is held, the tap opens a camera-or-gallery picker, and
 * the chosen photo's path goes to CropImage as the "PATH" extra. On resume, POS picks the cell to
 * redraw, and the reset dialog writes "a" back to IMG_C1 through IMG_C6 and redraws every cell.
 */
package torvanor.aquariumwallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

public class SetPictures extends AppCompatActivity implements View.OnClickListener, DialogClickListener {
    RecyclerClickListener recyclerClickListener;
    RecyclerView mRecyclerView;
    GridLayoutManager gridLayoutManager;
    ShapesAdapter shapesAdapter;
    Button btnReset;
    DialogExit mDialogExit;
    DialogPickImage dialogPickImage;
    ImageView imgOk;

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private final int CAMERA = 1234;
    private final int GALLERY = 4321;
    private final int REQUEST_PERMISSION = 5555;
    /**
     * Set in onCreate and again on grant; decides whether a tapped cell opens the picker or starts
     * the permission request.
     */
    boolean havePermission = false;
    Uri uri;

    /**
     * Absolute path the camera app is told to write to. It is kept here because the capture result
     * carries no path, so onActivityResult reads it back.
     */
    private String myPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pictures);

        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(tf);
        mDialogExit = new DialogExit(this,this,getString(R.string.reset_all_images));
        // TUTORIAL starts at 0, so the tutorial shows only on the first visit; writing 1 right
        // after showing it keeps later visits from repeating it.
        if (getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TUTORIAL", 0) == 0) {
            DialogTutorial dialogTutorial = new DialogTutorial(this);
            dialogTutorial.show();
            getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("TUTORIAL", 1).apply();
        }
        mRecyclerView = findViewById(R.id.recyclerShape);
        gridLayoutManager = new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        shapesAdapter = new ShapesAdapter(this,recyclerClickListener);
        mRecyclerView.setAdapter(shapesAdapter);

        btnReset = findViewById(R.id.btnReset);
        btnReset.setTypeface(tf);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogExit.show();
            }
        });

        imgOk = findViewById(R.id.imgOK);
        imgOk.setOnClickListener(this);

        // Below API 23, storage access is granted at install time, so no runtime check applies.
        if(Build.VERSION.SDK_INT>=23)
        {
            havePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }else {
            havePermission = true;
        }

    }

    private void requestPermission()
    {
        // This is true when the user has declined before without choosing not to be asked again.
        // In that case an explanation dialog comes first, and its OK button makes the request.
        if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(getString(R.string.permission_text));
            adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(SetPictures.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_PERMISSION);
                }
            });
            adb.create().show();
        }else {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On grant, the picker opens at once, so the tap that triggered the request still leads to
        // a picture choice.
        if(requestCode == REQUEST_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            havePermission = true;
            dialogPickImage = new DialogPickImage(SetPictures.this,SetPictures.this);
            dialogPickImage.show();
        }else if(permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[0])) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(getString(R.string.permission_text));
            adb.setNegativeButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent settingsIntent = new Intent();

                    // The package: URI opens this app's own details screen; the flags run it in a
                    // new task and keep it out of history and recents.
                    settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(settingsIntent);
                }
            });
            adb.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            adb.create().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // POS holds the one-based number of the last tapped cell, so subtracting 1 gives its
        // adapter position: POS 3 redraws the third cell. POS 1 gives 0, which Reset treats as
        // redraw every cell.
        shapesAdapter.Reset(getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("POS",0) - 1);
    }

    private void OpenCamera()
    {
        PackageManager pm = getPackageManager();
        if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Every capture targets the same images.jpeg path in the app's external files area.
            File f = new File(getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + File.separator +"images.jpeg");
            myPath = f.getAbsolutePath();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getString(R.string.app_id_string), f);
            } else {
                uri = Uri.fromFile(f);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            startActivityForResult(intent,CAMERA);
        }
    }
    private void OpenGallery()
    {
        Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        in.setType("image/*");
        startActivityForResult(in,GALLERY);
        dialogPickImage.dismiss();
    }
    /**
     * Resolves a content URI to a file-system path through the media DATA column. With no matching
     * row it returns null. If the query or column lookup throws, for example on a null cursor, it
     * returns the URI's own path instead.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String res = null;
        try {
            Cursor cursor = getContentResolver().query(contentURI,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
            cursor.close();
        } catch (Exception e) {
            res = contentURI.getPath();
        }

        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results match neither branch, so nothing is launched. A gallery pick
        // passes the resolved path; a camera capture passes myPath, where EXTRA_OUTPUT told the
        // camera to write.
        if(requestCode == GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImageURI = data.getData();
                Intent in = new Intent(this,CropImage.class);
                in.putExtra("PATH",getRealPathFromURI(selectedImageURI));
                startActivity(in);
            }
        }else if(requestCode == CAMERA && resultCode == RESULT_OK)
        {
            Intent in = new Intent(this,CropImage.class);
            in.putExtra("PATH",myPath);
            startActivity(in);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDialogButtonClick(View v) {
        if(v.getId() == R.id.imgCamera)
        {
            OpenCamera();
        }else if(v.getId() == R.id.imgGallery)
        {
            OpenGallery();
        }else if (v.getId() == R.id.imgOK)
        {
            // Writing the marker "a" makes onBindViewHolder fall back to each cell's IMG_P path.
            // Reset(0) then clears the image caches and redraws all cells.
            for(int i = 1; i <= 6; i++)
            {
                getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putString("IMG_C"+(i),"a").apply();

            }
            shapesAdapter.Reset(0);
            mDialogExit.dismiss();
        }else if(v.getId() == R.id.imgNo)
        {
            mDialogExit.dismiss();
        }
    }


    /**
     * Called by the grid's click handler before POS is saved. With permission it opens the picker
     * at once; otherwise the permission result opens it once access is granted.
     */
    void OnRecyclerClickItemListener(View v,int position) {
        if(havePermission) {
            dialogPickImage = new DialogPickImage(SetPictures.this, SetPictures.this);
            dialogPickImage.show();
        }else {
            requestPermission();
        }
    }

    @Override
    public void onClick(View v) {
        // The activity's own confirm image just closes the screen; dialog buttons arrive through
        // onDialogButtonClick instead.
        if(v.getId() == R.id.imgOK)
        {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Grid adapter that reads each cell's picture path from MY_PREF and loads it through the
     * shared ImageLoader.
     */
    public class ShapesAdapter extends RecyclerView.Adapter<ShapesAdapter.MyViewHolder>
    {

        private Context mContext;
        private ImageLoader imageLoader;
        private RecyclerClickListener mRecyclerClickItem;
        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            ImageView mImageView;
            MyViewHolder(View itemView)
            {
                super(itemView);
                mImageView = itemView.findViewById(R.id.imgShapesItem);
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        OnRecyclerClickItemListener(mImageView,position);
                        // The number is saved one-based so onResume can redraw just this cell;
                        // tapping the third cell stores 3.
                        mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("POS",getAdapterPosition()+1).apply();
                    }
                });
            }
        }
        public ShapesAdapter(Context context, RecyclerClickListener recyclerClickItem)
        {
            mContext = context;
            mRecyclerClickItem = recyclerClickItem;
            initImageLoader();
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shapes_item,parent,false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Position 0 reads IMG_C1 and IMG_P1. While IMG_C holds "a", which is also its
            // default, the IMG_P path is shown; any other value is taken as the picture path
            // itself.
            if (mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_C" + (position + 1), "a").equals("a")) {
                imageLoader.displayImage(Uri.fromFile(new File(mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_P" + (position + 1), "a"))).toString(), holder.mImageView);
            } else {
                imageLoader.displayImage(Uri.fromFile(new File(mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("IMG_C" + (position + 1), "a"))).toString(), holder.mImageView);
            }
        }

        @Override
        public int getItemCount() {
            return Integer.parseInt(mContext.getString(R.string.particle_num));
        }

        /**
         * ImageLoader is a process-wide singleton shared with every caller of getInstance. RGB_565
         * uses two bytes per pixel, half of ARGB_8888, and the weak memory cache lets the garbage
         * collector reclaim bitmaps.
         */
        private void initImageLoader()
        {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheOnDisc()
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                    .defaultDisplayImageOptions(defaultOptions)
                    .memoryCache(new WeakMemoryCache()).build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }

        /**
         * Both caches are cleared first, so rebinding reads the file again instead of reusing a
         * bitmap cached for the same URI; this matters when a file is rewritten in place. An index
         * of 0 means every cell, so the first cell alone can only be refreshed by a full redraw.
         */
        public void Reset(int i)
        {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            if(i != 0) {
                notifyItemChanged(i);
            }else {
                for(int j=0; j< Integer.parseInt(mContext.getString(R.string.particle_num)); j++)
                    notifyItemChanged(j);
            }
        }
    }
}
