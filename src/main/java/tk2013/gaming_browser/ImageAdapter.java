/*
 * RecyclerView adapter that shows one drawable per item with a text label overlaid, taking labels
 * from the res array shifted by one. Clicks go to an optional listener with the item position, and
 * the same click toggles the label's visibility.
 */
package tk2013.gaming_browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    /**
     * Optional; when it is null, clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private ArrayList<Integer> imageArray;
    /**
     * Labels; index 0 is not used by this adapter.
     */
    private String[] res;

    public ImageAdapter(ArrayList<Integer> imageArray, String[] res) {
        this.imageArray = imageArray;
        this.res = res;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_layout, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position) {
        int imageResource = imageArray.get(position);
        // The label comes from res at position + 1 (position 0 reads res[1]), so res needs at
        // least one more entry than imageArray.
        String text = res[position+1];
        holder.imageView.setImageResource(imageResource);
        holder.textOverlay.setText(text);

        // The visibility toggle runs only when a listener is set, right after the listener is
        // called.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);

                int visible = holder.textOverlay.getVisibility();
                holder.textOverlay.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The item count comes from the image list alone.
        return imageArray.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textOverlay;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textOverlay = itemView.findViewById(R.id.textOverlay);
        }
    }
}
