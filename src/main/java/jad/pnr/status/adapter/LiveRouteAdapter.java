/*
 * Binds a list of TrainLiveRouteData to live_route_row views for a ListView. A row is inflated
 * once, and its six TextViews are cached in a ViewHolder kept as the view's tag. All six texts are
 * rewritten from the item on each call, so a recycled row never keeps another stop's values. The
 * constructor keeps the caller's list and loads the app font.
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
import jad.pnr.status.classes.TrainLiveRouteData;

import java.util.ArrayList;

/**
 * Lists the stops of a running train: station, scheduled and actual arrival and departure, and
 * the stop's status.
 */
public class LiveRouteAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list, which is read in place.
     */
    ArrayList<TrainLiveRouteData> array_route = new ArrayList<TrainLiveRouteData>();
    Typeface font_type;
    private Context context;
    TrainLiveRouteData route_data;

    public LiveRouteAdapter(Context context, int viewResourceId, ArrayList<TrainLiveRouteData> arrayData) {
        try {
            this.context = context;
            array_route = arrayData;
            font_type = Typeface.createFromAsset(context.getAssets(), BhavikHelper.font_path);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_route.size();
    }

    @Override
    public TrainLiveRouteData getItem(int position) {
        return array_route.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the order of the stops.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; otherwise the holder from
            // its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.live_route_row, null);
                holder.txt_station = (TextView) convertView.findViewById(R.id.liveroute_row_txt_station);
                holder.txt_sch_arrival = (TextView) convertView.findViewById(R.id.liveroute_row_txt_scharr);
                holder.txt_sch_departure = (TextView) convertView.findViewById(R.id.liveroute_row_txt_schdep);
                holder.txt_act_arrival = (TextView) convertView.findViewById(R.id.liveroute_row_txt_actarr);
                holder.txt_act_departure = (TextView) convertView.findViewById(R.id.liveroute_row_txt_actdep);
                holder.txt_status = (TextView) convertView.findViewById(R.id.liveroute_row_txt_status);

                // Only the station line is bold. Fonts are set once, when the row is created.
                holder.txt_station.setTypeface(font_type, Typeface.BOLD);
                holder.txt_sch_arrival.setTypeface(font_type);
                holder.txt_sch_departure.setTypeface(font_type);
                holder.txt_act_arrival.setTypeface(font_type);
                holder.txt_act_departure.setTypeface(font_type);
                holder.txt_status.setTypeface(font_type);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            route_data = getItem(position);

            // station_info is shown as stored, only trimmed; no "code - name" pair is built here.
            holder.txt_station.setText(route_data.station_info.trim());
            holder.txt_sch_arrival.setText(route_data.train_sch_arr_time.trim());
            holder.txt_sch_departure.setText(route_data.train_sch_dept_time.trim());
            holder.txt_act_arrival.setText(route_data.train_act_arr_time.trim());
            holder.txt_act_departure.setText(route_data.train_act_dept_time.trim());
            holder.txt_status.setText(route_data.status.trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        TextView txt_station;
        TextView txt_sch_arrival;
        TextView txt_sch_departure;
        TextView txt_act_arrival;
        TextView txt_act_departure;
        TextView txt_status;
    }
}
