/*
 * Binds a list of ArrivalTrainData to arrival_list_row views for a ListView. getView inflates a
 * row once and caches its five TextViews in a ViewHolder kept as the view's tag. On each call,
 * recycled rows included, it rewrites all five texts from the item at that position. The
 * constructor keeps the caller's list and loads the app font that every row uses.
 */
package jad.pnr.status.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jad.pnr.status.BhavikHelper;
import jad.pnr.status.R;
import jad.pnr.status.classes.ArrivalTrainData;

import java.util.ArrayList;

/**
 * Lists the trains due at a station: "number - name" with scheduled and actual arrival and
 * departure.
 */
public class ArrivalTrainsAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list, which is then read in place, not
     * copied.
     */
    ArrayList<ArrivalTrainData> array_arrival_trains = new ArrayList<ArrivalTrainData>();
    Typeface font_type;
    private Context context;
    ArrivalTrainData arrival_train_data;

    public ArrivalTrainsAdapter(Context context, int viewResourceId, ArrayList<ArrivalTrainData> arrayData) {
        // A failure here is printed and leaves the fields set after it null.
        try {
            this.context = context;
            array_arrival_trains = arrayData;
            font_type = Typeface.createFromAsset(context.getAssets(), BhavikHelper.font_path);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_arrival_trains.size();
    }

    @Override
    public ArrivalTrainData getItem(int position) {
        return array_arrival_trains.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the order of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A null convertView means no recycled row was offered, so one is inflated and its
            // views looked up once. Otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.arrival_list_row, null);
                holder.txt_train = (TextView) convertView.findViewById(R.id.arrival_row_txt_train);
                holder.txt_sch_arrival = (TextView) convertView.findViewById(R.id.arrival_row_txt_scharr);
                holder.txt_sch_departure = (TextView) convertView.findViewById(R.id.arrival_row_txt_schdep);
                holder.txt_act_arrival = (TextView) convertView.findViewById(R.id.arrival_row_txt_actarr);
                holder.txt_act_departure = (TextView) convertView.findViewById(R.id.arrival_row_txt_actdep);

                // Fonts are set only when the row is created; recycled rows keep them.
                holder.txt_train.setTypeface(font_type, Typeface.BOLD);
                holder.txt_sch_arrival.setTypeface(font_type);
                holder.txt_sch_departure.setTypeface(font_type);
                holder.txt_act_arrival.setTypeface(font_type);
                holder.txt_act_departure.setTypeface(font_type);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            arrival_train_data = getItem(position);

            // Every field is trimmed. The train reads "number - name"; for example, "12345" and
            // "Some Express" give "12345 - Some Express".
            holder.txt_train.setText(arrival_train_data.train_num.trim() + " - " + arrival_train_data.train_name.trim());
            holder.txt_sch_arrival.setText(arrival_train_data.train_sch_arr_time.trim());
            holder.txt_sch_departure.setText(arrival_train_data.train_sch_dept_time.trim());
            holder.txt_act_arrival.setText(arrival_train_data.train_act_arr_time.trim());
            holder.txt_act_departure.setText(arrival_train_data.train_act_dept_time.trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView txt_train;
        TextView txt_sch_arrival;
        TextView txt_sch_departure;
        TextView txt_act_arrival;
        TextView txt_act_departure;
    }
}
