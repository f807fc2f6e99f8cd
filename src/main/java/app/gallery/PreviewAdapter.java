/*
 * Feeds a RecyclerView of circular background previews whose entries are image names. Names
 * containing "wall" or "color" are shown from bytes returned by JniUtils.decryptResourceJNI. All
 * other names load a server preview through Glide; a tap on the image looks for a saved full image
 * in Pictures/Backgrounds and otherwise downloads it with OkHttp. Each tap ends in
 * StickerListener.onStickerSelected with the position and a name, a path, or an empty string on
 * failure. refresh rebinds every item so the pro badges are recomputed.
 */
package app.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.fennotro.backgroundGallery.utils.Constants;
import com.fennotro.backgroundGallery.utils.CustomSquareImageView;
import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.fennotro.buildlibrary.JniUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.quanerix.postermaker.R;
import app.background.library.listener.StickerListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {


    /**
     * Shared by all items: cleared at each bind and overwritten by each lookup, so it holds only
     * the latest result.
     */
    String selectedPath = "";
    /**
     * Must be an AppCompatActivity whenever a download runs, because the callbacks cast it to post
     * view updates.
     */
    private Context context;
    private StickerListener listener;
    /**
     * Entry names in display order; getItemCount and onBindViewHolder read this list directly.
     */
    public ArrayList<String> paths;

    public PreviewAdapter(Context context,ArrayList<String> paths,StickerListener listener){
        this.context = context;
        this.listener=listener;
        this.paths = paths;
    }

    // Rebinds every item, so the pro badges follow the purchase state.
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Searches Pictures/Backgrounds for a file whose name before ".jpg" equals name and returns
     * its path, or empty if none. A missing folder is created and the method returns empty without
     * searching. Example: "sky1" finds "sky1.jpg".
     */
    private String findCachedFile(String name){
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"Backgrounds");
        if(!file.exists()){
            file.mkdirs();
        }
        else{
            File[] list = file.listFiles();
            if(list.length>0) {
                for (int index = 0; index < list.length; index++) {
                    // Element zero of the split is the file name up to ".jpg", for example "sky1"
                    // from "sky1.jpg".
                    if (name.equals(list[index].getName().split(".jpg")[0])) {
                        return list[index].getPath();
                    }
                }
            }
        }
        return "";
    }


    // Downloads the image, caches it and reports the saved path, or an empty string on failure.
    private void downloadImage(final String url, final PreviewViewHolder holder, final String fileName,int selectedPosition) throws IOException {
        // Built fresh for each download, with 10-second connect and write timeouts and a 30-second
        // read timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The callback runs on an OkHttp worker thread. View changes are therefore posted through
        // runOnUiThread, while the listener is called directly from that thread.
        client.newCall(request).enqueue(new Callback() {
            // An empty path reports the failure; the download icon is restored so the user can
            // retry.
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                listener.onStickerSelected(selectedPosition,"");
                ((androidx.appcompat.app.AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any status other than 200 shows the something_wrong toast and reports an
                    // empty path.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // The bytes are read by opening the same URL again with URL.openStream;
                        // the OkHttp response body is only closed in finally.
                        URL imageUrl = new URL(url);
                        byte[] data;
                        try (InputStream stream = imageUrl.openStream()) {
                            data = readStream(stream);
                        }
                        // The file takes the unprefixed item name, so findCachedFile finds it and
                        // later taps skip the download.
                        String name = fileName + ".jpg";
                        String path = saveImage(data, name);
                        // An empty path means saveImage could not write the file, so the download
                        // icon returns.
                        if (path.equals("")) {
                            ((androidx.appcompat.app.AppCompatActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.downloadProgress.setVisibility(View.GONE);
                                    holder.downloadIcon.setVisibility(View.VISIBLE);
                                }
                            });
                            listener.onStickerSelected(selectedPosition,"");
                        } else {
                            ((androidx.appcompat.app.AppCompatActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.downloadProgress.setVisibility(View.GONE);
                                    // Both indicators are hidden once the full image is stored.
                                    holder.downloadIcon.setVisibility(View.GONE);
                                }
                            });
                            listener.onStickerSelected(selectedPosition,path);
                        }

                    } else {
                        ((androidx.appcompat.app.AppCompatActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                                holder.downloadProgress.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                            }
                        });
                        listener.onStickerSelected(selectedPosition,"");
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    ((androidx.appcompat.app.AppCompatActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.downloadProgress.setVisibility(View.GONE);
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                        }
                    });
                    listener.onStickerSelected(selectedPosition,"");
                } finally {
                    // Runs after every branch, including the catch.
                    response.body().close();
                }
            }
        });
    }

    /**
     * Writes data to Pictures/Backgrounds/name, overwriting an existing file, and returns its
     * path. Returns empty for null data or when writing throws, because those exceptions are
     * caught here.
     */
    private String saveImage(byte[] data,String name) throws IOException {

        if(data==null){
            return "";
        }

        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"Backgrounds");
        if(!file.exists()){
            file.mkdirs();
        }
        File outputFile = new File(file,name);
        try {
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                out.write(data);
                out.flush();
            }

            return outputFile.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads the stream into memory in chunks of at most 1024 bytes until read returns -1. For
     * example, 3000 bytes typically take reads of 1024, 1024 and 952. An empty stream gives an
     * empty array; closing the stream is left to the caller.
     */
    public static byte[] readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int numRead = 0;
        byte[] indata = new byte[1024];

        while ((numRead = stream.read(indata)) != -1) {
            buffer.write(indata, 0, numRead);
        }
        byte[] data = buffer.toByteArray();
        buffer.flush();
        buffer.close();
        return data;
    }

    @Override
    public void onBindViewHolder(final PreviewViewHolder holder, final int selectedPosition) {
        holder.progress.setVisibility(View.VISIBLE);
        final String previewName = paths.get(selectedPosition);
        String name = previewName.replace("pre_","");
        selectedPath = "";
        RequestBuilder<Drawable> request  ;

        // "wall" and "color" images are bundled and decrypted locally; the rest are loaded from the server.
        if(name.contains("wall") || name.contains("color")){
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
          // The image bytes are already available, so the spinner and download icon are hidden at
          // once; circleCrop draws them round.
          byte[] imageDecrypted = JniUtils.decryptResourceJNI(context, name);

            request=com.bumptech.glide.Glide.with(context)
                    .load(imageDecrypted).circleCrop();

        }  else {
            // Assignment and test in one; a saved copy only hides the download icon, the preview
            // is still loaded from the server.
            if (!(selectedPath = findCachedFile(name)).equals("")) {
                holder.downloadIcon.setVisibility(View.GONE);
                String url = Constants.baseUrl+"Backgrounds_Preview/"+previewName+".jpg";
                request=com.bumptech.glide.Glide.with(context)
                        .load(url)
                        .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .circleCrop()
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            // Returning false leaves failure handling to Glide; the spinner stays
                            // visible to show the preview did not load.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.progress.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.progress.setVisibility(View.GONE);
                                return false;
                            }
                        });
            } else {
                // Without a saved copy, the download icon shows that a tap will fetch the full
                // image.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                String url = Constants.baseUrl+"Backgrounds_Preview/"+previewName+".jpg";
                request = com.bumptech.glide.Glide.with(context)
                                .load(url)
                                .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                                .circleCrop()
                                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        holder.progress.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        holder.progress.setVisibility(View.GONE);
                                        return false;
                                    }
                                });

            }
        }

        // request is set on every branch, so this one call starts the load.
        request.into(holder.image);

        // Items after the first twelve are pro-only unless subscribed.
        if(selectedPosition>11 && !ImageUtils.isSubscribed(context)) {
            // Example: position 11, the twelfth item, never shows the badge; position 12 shows it
            // unless ImageUtils.isSubscribed returns true.
            holder.proIcon.setVisibility(View.VISIBLE);
        } else {
            holder.proIcon.setVisibility(View.GONE);
        }

        // The tag holds the item name that bundled items report when tapped.
        holder.image.setTag(name);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!name.contains("wall") && !name.contains("color")) {
                    // Checked again at tap time, since a download may have completed after the
                    // bind.
                    selectedPath = findCachedFile(name);
                    if (selectedPath.equals("")) {
                        try {
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            // The full image comes from the Backgrounds_Encript folder under the
                            // name without "pre_".
                            String url = Constants.baseUrl+"Backgrounds_Encript/"+name+".jpg";
                            // Returns immediately; the outcome reaches listener later from the
                            // OkHttp thread.
                            downloadImage(url, holder, name,selectedPosition);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        listener.onStickerSelected(selectedPosition,selectedPath);
                    }
                }
                else{
                    // Bundled items report their name rather than a file path.
                    listener.onStickerSelected(selectedPosition,(String)view.getTag());
                }
            }
        });
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // Items use the row_background2 layout; PreviewViewHolder resolves its views once per
        // inflated row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_background2, viewGroup, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }


    /**
     * Caches the item's views. image is both the preview and the tap target, progress covers the
     * preview load, and downloadIcon with downloadProgress covers the full download.
     */
    protected class PreviewViewHolder extends RecyclerView.ViewHolder {
        View ripple;
        CustomSquareImageView image;
        ImageView downloadIcon,proIcon;
        ProgressBar progress,downloadProgress;
        public PreviewViewHolder(View itemView) {
            super(itemView);
            ripple = itemView.findViewById(R.id.rippleView);
            image = itemView.findViewById(R.id.ivImage);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            proIcon = itemView.findViewById(R.id.img_proversion);
            progress = itemView.findViewById(R.id.progressBar);
            downloadProgress = itemView.findViewById(R.id.pBarDownload);
        }
    }
}
