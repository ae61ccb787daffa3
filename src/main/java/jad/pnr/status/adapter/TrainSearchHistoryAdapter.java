/*
 * Shows a list of saved train searches (source, destination, date) as rows and gives each row two
 * actions. Tapping a row's detail area cuts each station down to the text before its first dash.
 * It then stores both stations and the date in static fields of BhavikHelper and opens
 * FindTrainsListActivity with a slide transition. Tapping the clear icon passes the row's row_id
 * to FindTrainsActivity.ConformClearDialog, and the adapter's own list is left unchanged. Inflated
 * rows are reused through a ViewHolder kept in each view's tag.
 */
package jad.pnr.status.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jad.pnr.status.BhavikHelper;
import jad.pnr.status.FindTrainsActivity;
import jad.pnr.status.FindTrainsListActivity;
import jad.pnr.status.R;
import jad.pnr.status.classes.TrainSearchHistoryData;
import jad.pnr.status.sqlite.SqliteTrainInquiry;

import java.util.ArrayList;

public class TrainSearchHistoryAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's own list. getCount, getItem and both click
     * handlers read that list by position.
     */
    ArrayList<TrainSearchHistoryData> array_search_history = new ArrayList<TrainSearchHistoryData>();
    Typeface font_type;
    private Context context;
    /**
     * Shared by every row: each getView call overwrites it, so the click handlers read the list by
     * position instead.
     */
    TrainSearchHistoryData search_history_data;
    SqliteTrainInquiry sqllite_train_inquiry;

    /**
     * arrayData must be non-null, because getCount calls size() on it. The steps run in order
     * inside one try, so if loading the font at BhavikHelper.font_path throws, the error is
     * printed and the database helper and mInflater stay unset.
     */
    public TrainSearchHistoryAdapter(Context context, int viewResourceId, ArrayList<TrainSearchHistoryData> arrayData) {
        try {
            this.context = context;
            array_search_history = arrayData;
            font_type = Typeface.createFromAsset(context.getAssets(), BhavikHelper.font_path);
            sqllite_train_inquiry = new SqliteTrainInquiry(this.context);
            sqllite_train_inquiry.openToRead();
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_search_history.size();
    }

    @Override
    public TrainSearchHistoryData getItem(int position) {
        return array_search_history.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0. Rows are identified for deletion by row_id instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // With no recycled view, inflate a row, look up its views once and keep them in a
            // ViewHolder set as the tag. A recycled view gets its holder back from that tag.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.train_search_history_row, null);
                holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.trainsearch_row_main_layout);
                holder.rel_detail_layout = (RelativeLayout) convertView.findViewById(R.id.trainsearch_row_detail_layout);
                holder.lbl_source_station = (TextView) convertView.findViewById(R.id.trainsearch_row_lbl_from);
                holder.lbl_destination_station = (TextView) convertView.findViewById(R.id.trainsearch_row_lbl_to);
                holder.lbl_date = (TextView) convertView.findViewById(R.id.trainsearch_row_lbl_date);
                holder.txt_source_station = (TextView) convertView.findViewById(R.id.trainsearch_row_txt_from);
                holder.txt_destination_station = (TextView) convertView.findViewById(R.id.trainsearch_row_txt_to);
                holder.txt_date = (TextView) convertView.findViewById(R.id.trainsearch_row_txt_date);
                holder.img_clear = (ImageView) convertView.findViewById(R.id.trainsearch_row_clear_icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            search_history_data = getItem(position);

            // The model's fields default to empty strings, so an entry that was never filled in
            // shows blank text.
            final String source_station = search_history_data.source_station.trim();
            final String destination_station = search_history_data.destination_station.trim();
            final String date = search_history_data.date.trim();

            holder.txt_source_station.setTypeface(font_type);
            holder.txt_destination_station.setTypeface(font_type);
            holder.txt_date.setTypeface(font_type);

            holder.txt_source_station.setText(source_station);
            holder.txt_destination_station.setText(destination_station);
            holder.txt_date.setText(date);

            // The listeners are replaced on every bind, so a recycled view always acts on the
            // position it currently shows.
            holder.rel_detail_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Reads the list at click time using the captured position, not the shared
                    // search_history_data field, which later binds overwrite.
                    String source_station = array_search_history.get(position).source_station.trim();
                    String destination_station = array_search_history.get(position).destination_station.trim();

                    // Keep only the station code before the dash
                    String[] source_station_parts = source_station.split("-");
                    // For example, "ABC - Some Station" splits into "ABC " and " Some Station" and
                    // becomes "ABC". A value with no dash comes back whole.
                    source_station = source_station_parts[0].trim();

                    String[] destination_station_parts = destination_station.split("-");
                    destination_station = destination_station_parts[0].trim();

                    // Both stations and the date are stored before the list screen starts. Only
                    // the date keeps its full trimmed text.
                    BhavikHelper.findtrain_source_station = source_station;
                    BhavikHelper.findtrain_destination_station = destination_station;
                    BhavikHelper.findtrain_date = array_search_history.get(position).date.trim();
                    TrainsListDisplayScreen();
                }
            });

            holder.img_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Sends the tapped entry's row_id to the confirmation dialog. Nothing is
                    // removed from array_search_history here.
                    int id = array_search_history.get(position).row_id;
                    DeleteRecord(id);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * context must be an Activity, because it is cast to one to apply the slide animation right
     * after startActivity.
     */
    protected void TrainsListDisplayScreen() {
        Intent i = new Intent(context, FindTrainsListActivity.class);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Only asks for confirmation, passing the action key "clearbyid", a title, a prompt and the
     * row id. The adapter does not change its list or refresh itself.
     */
    protected void DeleteRecord(int id) {
        String function = "clearbyid";
        String header = "Clear Data";
        String message = "Are you sure you want to clear this search data?";

        FindTrainsActivity.ConformClearDialog(context, function, header, message, id);
    }

    public class ViewHolder {
        TextView lbl_source_station;
        TextView lbl_destination_station;
        TextView lbl_date;
        TextView txt_source_station;
        TextView txt_destination_station;
        TextView txt_date;

        RelativeLayout rel_main_layout;
        RelativeLayout rel_detail_layout;

        ImageView img_clear;
    }
}
