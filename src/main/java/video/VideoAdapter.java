/*
 * Shows each StreamPair as a video tile half the screen wide in a RecyclerView. Binding moves the
 * pair's publisher or subscriber view into the tile's frame, first detaching it from any previous
 * parent. A subscriber tile also shows a name and role parsed from its connection data, plus a
 * speaker button that toggles its audio. Tapping a tile passes its pair to the click listener.
 */
package video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.opentok.android.Publisher;
import com.opentok.android.Subscriber;
import com.thread.TURBO.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {


    public interface ItemClickListener {
        void onItemClick(StreamPair streamPair);
    }

    
    /**
     * The list is stored by reference, not copied, so callers that change it must notify the
     * adapter.
     */
    public VideoAdapter(Context context, ArrayList<StreamPair> streamPairs, ItemClickListener listener){
        this.context = context;
        items = streamPairs;
        this.listener = listener;
    }
 

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View item = LayoutInflater.from(context).inflate(R.layout.video_view_item, parent, false);
        return new VideoViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView speakerIcon;

        private TextView nameView, roleView;

        private FrameLayout frameContainer;

        StreamPair streamItem = null;

        private boolean audioEnabled = true;

        public VideoViewHolder(View itemView) {
            super(itemView);

            // System display metrics give the full screen width, whatever the parent's width.
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            itemView.getLayoutParams().width = width / 2;

            itemView.setOnClickListener(this);


            frameContainer = itemView.findViewById(R.id.frame_video_view);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            roleView = (TextView) itemView.findViewById(R.id.tv_role);
            speakerIcon = (ImageView) itemView.findViewById(R.id.iv_speaker);
        }

        private void removeFromParent(View view){
            // Needed because addView fails on a view that already has a parent; removeAllViews
            // also drops that parent's other children.
            if(view.getParent() != null){
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        }

        private Drawable getSpeakerDrawable(boolean isAudioEnabled){

            Resources res = context.getResources();


            return isAudioEnabled ?
                    res.getDrawable(R.drawable.speaker_icon, context.getTheme()) :
                    res.getDrawable(R.drawable.ic_speaker_off, context.getTheme());
        }


        // Connection data is a ';'-separated list of key=value pairs; the second and third values are kept.
        private ArrayList<String> parseConnectionData(Subscriber subscriber){

            // Example: "a=1;b=2;c=3" yields [2, 3]. With fewer than three pairs, a pair lacking
            // '=', or null data, the exception is logged and the list returns with the 0 or 1
            // entries already added.
            String connectionData = subscriber.getStream().getConnection().getData();
            ArrayList<String> parsedData = new ArrayList<>();

            try{
                String [] arr = connectionData.split(";");
                parsedData.add(arr[1].split("=")[1]);
                parsedData.add(arr[2].split("=")[1]);
            }catch(Exception e){
                Log.e("Subscriber", "Get subscriber info : " + e.getMessage());
            }


            return parsedData;
        }

        private void toggleAudio(Subscriber subscriber, View view){

            // audioEnabled belongs to the holder, so it carries over when a recycled holder binds
            // another subscriber.
            audioEnabled = !audioEnabled;
            subscriber.setSubscribeToAudio(audioEnabled);

            speakerIcon.setImageDrawable(getSpeakerDrawable(audioEnabled));

        }

        private void attachView(View view){
            removeFromParent(view);
            frameContainer.addView(view);
        }

        private void bindPublisher(Publisher publisher){

            View view = publisher.getView();
            attachView(view);

            nameView.setVisibility(View.GONE);
            roleView.setVisibility(View.GONE);
            speakerIcon.setVisibility(View.GONE);
        }



        private void bindSubscriber(Subscriber subscriber){

            View view = subscriber.getView();
            attachView(view);

            nameView.setVisibility(View.VISIBLE);
            roleView.setVisibility(View.VISIBLE);
            speakerIcon.setVisibility(View.VISIBLE);

            ArrayList<String> data = parseConnectionData(subscriber);

            // Labels are set only when both values parsed; otherwise the recycled holder keeps its
            // earlier text. The third pair's value is the name and the second's is the role.
            if (data.size() > 1) {
                Sydalio.setText(nameView, data.get(1));
                Sydalio.setText(roleView, data.get(0));
            }

            subscriber.setSubscribeToAudio(audioEnabled);

            // This replaces the listener set by any earlier bind, so the button acts on the latest
            // subscriber.
            speakerIcon.setOnClickListener(view1 -> {
                toggleAudio(subscriber, view1);
            });


        }

        void bind(StreamPair streamPair){


            // Set before the null checks, so a pair with neither stream is still passed on click
            // while the tile keeps its earlier content.
            streamItem = streamPair;

            if(streamPair.getPublisher() != null){
                bindPublisher(streamPair.getPublisher());
            }else if(streamPair.getSubscriber() != null){
                bindSubscriber(streamPair.getSubscriber());
            }

        }
        
        @Override
        public void onClick(View view) {
            // listener is a public field and may be null or replaced after construction.
            if(listener != null){
                listener.onItemClick(streamItem);
            }
        }
    }


    private ArrayList<StreamPair> items;
    public Context context;
    public ItemClickListener listener;

}
