/*
 * Builds one guide row per Channel: the channel name, its logo loaded by Picasso, and a horizontal
 * strip of programme cells rebuilt from the channel's epg strings on every getView call. All rows
 * read the same static Activity_Live2.timelineStart and pixelsPerMinute, so their strips share one
 * time scale and line up. timelineStart must format as a yyyyMMddHHmm value. The window bounds are
 * worked out in epoch seconds first, then each entry is clipped to that window to get its width.
 */
package app.ui.adapter;

import com.squareup.picasso.Picasso;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.Channel;
import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.ui.Activity_Live2;

/**
 * Each row shows a channel name, its logo and a guide strip. Each programme in the strip is one
 * child view, sized by how much of it falls inside the five-hour window that starts at
 * Activity_Live2.timelineStart.
 */
public class ChannelEpgAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * A second inflater, fetched the same way, inflates one epg_item cell per programme.
     */
    private LayoutInflater epginflater;
    private List<Channel> items;

    SharedPreferences preferences ;

    public ChannelEpgAdapter(Activity_Live2 activity, ArrayList<Channel> items) {
        this.activity = activity;
        this.items = items;
        preferences = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.canal_item, null);

        if (epginflater == null)
            epginflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView canaltext = convertView.findViewById(R.id.canalname);
        ImageView canalimg = convertView.findViewById(R.id.canalimagen);
        LinearLayout epgcontainer = convertView.findViewById(R.id.epgcontainer);
        // A recycled row still holds the previous channel's cells; without clearing them, new
        // cells would be appended after the old ones.
        epgcontainer.removeAllViewsInLayout();

        Channel item = items.get(position);
        canaltext.setText(item.getName()+"");

        ArrayList<String> epgList = item.getEpg();

        // end of the five-hour window shown in the guide, in seconds
        Integer minInHour=60;
        Long windowEnd=null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            // timelineStart is parsed in the device time zone and divided by 1000 into seconds,
            // then 5*60*60 = 18000 is added; if parsing fails, windowEnd stays null.
            windowEnd = (sdf.parse(String.valueOf(Activity_Live2.timelineStart)).getTime()/1000)+(5*minInHour*minInHour);
        }catch (ParseException e){}

        if(epgList.size()> 0){
            for (int i=0;i<epgList.size();i++) {
                // entries are "start||stop||title" with an optional "||description"; empty
                // trailing fields are kept, so an empty title still gives three parts
                String[] epgdatar = epgList.get(i).split("\\|\\|", -1);
                String epgstart ="";
                String epgstop ="";
                String epgtitle ="";
                String epgdesc ="";
                // Entries with three parts have no description; any other length reads a fourth
                // part, and parts beyond it are ignored.
                if(epgdatar.length == 3){
                    epgstart = epgdatar[0];
                    epgstop = epgdatar[1];
                    epgtitle = epgdatar[2];
                }else{
                    epgstart = epgdatar[0];
                    epgstop = epgdatar[1];
                    epgtitle = epgdatar[2];
                    epgdesc = epgdatar[3];
                }


                // Cells are inflated fresh for every entry on every call and are never reused.
                View epgconvertView = epginflater.inflate(R.layout.epg_item, null);

                TextView epgname = epgconvertView.findViewById(R.id.epgname);
                TextView epgtime = epgconvertView.findViewById(R.id.epgtime);

                epgname.setText(epgtitle);

                Long windowStart=null;
                Long duracion=null;
                // Start and stop must be whole epoch seconds; Long.parseLong throws
                // NumberFormatException on anything else.
                Long segstart = Long.parseLong(epgstart), segstop = Long.parseLong(epgstop);
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmm");
                try {
                    // Gives the same value as the parse above windowEnd, since both read
                    // timelineStart.
                    windowStart = sdf1.parse(String.valueOf(Activity_Live2.timelineStart)).getTime() / 1000;
                } catch (ParseException e) {}

                // part of the programme that falls inside the window
                if(segstart<windowStart && segstop <=windowEnd){
                    duracion = segstop-windowStart;
                }
                if(segstart>=windowStart && segstop<=windowEnd){
                    duracion = segstop-segstart;
                }
                if(segstart>=windowStart && segstop>windowEnd){
                    duracion = windowEnd-segstart;
                }
                if(segstart<=windowStart && segstop>=windowEnd){
                    duracion = windowEnd-windowStart;
                }

                long now =(new Date().getTime()/1000);
                boolean isnow =false;
                // Both ends are inclusive, so a programme that ends exactly now is still
                // highlighted.
                if(segstart<=now && segstop>=now){
                    isnow=true;
                }
                Date curtiempoini = new Date(segstart * 1000);
                Date curtiempofini = new Date(segstop * 1000);
                // Start and stop are formatted in the device time zone, as hours and minutes only.
                SimpleDateFormat hhmmFormatData = new SimpleDateFormat("HH:mm");
                epgtime.setText(hhmmFormatData.format(curtiempoini) + " - " + hhmmFormatData.format(curtiempofini));

                // width is proportional to the minutes shown
                Integer width = (int)(Activity_Live2.pixelsPerMinute*(duracion/60));
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                epgconvertView.setLayoutParams(relativeParams);
                // No reset is needed for other cells, since every cell is a fresh view.
                if(isnow){
                    epgconvertView.setBackgroundColor(Color.parseColor("#883366ff"));
                }
                // Two pixels of padding on each side set neighbouring cells apart.
                epgconvertView.setPadding(2,0,2,0);
                epgcontainer.addView(epgconvertView);

            }
        }else{
            // With no guide data, one placeholder cell spans the whole window.
            View epgconvertView = epginflater.inflate(R.layout.epg_item, null);
            TextView epgname = epgconvertView.findViewById(R.id.epgname);
            TextView epgtime = epgconvertView.findViewById(R.id.epgtime);
            epgname.setText("No disponible");

            Long windowStart=null;
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmm");
            try {
                windowStart = sdf1.parse(String.valueOf(Activity_Live2.timelineStart)).getTime() / 1000;

            } catch (ParseException e) {}

            // The full window is 18000 seconds, or 300 minutes, so the placeholder is 300 times
            // pixelsPerMinute wide.
            Integer width = (int)(Activity_Live2.pixelsPerMinute*((windowEnd-windowStart)/60));

            Date curtiempoini = new Date(windowStart * 1000);
            Date curtiempofini = new Date(windowEnd * 1000);
            SimpleDateFormat hhmmFormatData = new SimpleDateFormat("HH:mm");
            // The placeholder shows the window start and end times.
            epgtime.setText(hhmmFormatData.format(curtiempoini) + " - " + hhmmFormatData.format(curtiempofini));

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            epgconvertView.setLayoutParams(relativeParams);

            epgconvertView.setPadding(2,0,2,0);
            epgcontainer.addView(epgconvertView);
        }


        // The logo address is a fixed media base followed by the channel's logo field; Picasso
        // loads it into the image view without blocking getView.
        Picasso.with(activity.getBaseContext()).load("https://media.example/c/"+item.getLogo()).into(canalimg) ;

        String[] streamurlr = item.getStreamUrl().split("/");

        // Takes the last path segment of the stream address and splits it at dots, so a segment
        // "abc.m3u8" gives "abc" and "m3u8".
        String[] streamurl = streamurlr[streamurlr.length - 1].split("\\.");

        return convertView;
    }
}
