/*
 * Fills a list view with one row per WayoDevice, showing its name, IMEI and an avatar icon on a
 * background tinted by the device's colour. Rows come from row_wayo_device and are reused when the
 * list passes back a convertView. getItem reads from the same list given to the superclass.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.WayoDevice;

import java.util.ArrayList;

public class WayoDeviceListAdapter extends ArrayAdapter<WayoDevice> {

    /**
     * The same list passed to ArrayAdapter. Only the constructor that takes a list sets it and
     * context.
     */
    private ArrayList<WayoDevice> data;
    private Context context;

    public WayoDeviceListAdapter(Context context, int resource) {
        super(context, resource);
    }

    public WayoDeviceListAdapter(Context context, ArrayList<WayoDevice> values) {
        super(context, R.layout.row_wayo_device, values);
        this.context = context;
        this.data = values;
    }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         WayoDevice item = getItem(position);
         // Inflates only when there is no recycled row. A reused row keeps its old text and colour
         // until they are overwritten below.
         if (convertView == null){
             LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             convertView = vi.inflate(R.layout.row_wayo_device, null);
         }

         // A null item leaves the row as it was inflated or recycled.
         if (item != null) {
             TextView name, serial;
             ImageView image;
             name = (TextView) convertView.findViewById(R.id.wayo_device_name);
             serial = (TextView) convertView.findViewById(R.id.wayo_device_serial);
             image = (ImageView) convertView.findViewById(R.id.wayo_device_icon);
             name.setText(item.getName());
             serial.setText(item.getIMEI());
             // getTmpAvatar supplies a drawable resource id, resolved through the context saved by
             // the constructor.
             image.setImageDrawable(context.getResources().getDrawable(item.getTmpAvatar()));

             RelativeLayout content = (RelativeLayout) convertView.findViewById(R.id.wayo_device_content);
             // The row_wayo_device background must be a GradientDrawable, or this cast throws
             // ClassCastException. mutate() gives the row its own colour: rows inflated from one
             // layout share the drawable's state.
             GradientDrawable background = (GradientDrawable) content.getBackground().mutate();
             // A colour outside these six cases sets nothing, so a reused row keeps the colour of
             // the device it last showed.
             switch (item.getColor()) {
                 case BLACK:
                     background.setColor(Color.parseColor("#444444"));
                     break;
                 case ORANGE:
                     background.setColor(Color.parseColor("#ff8300"));
                     break;
                 case BLUE:
                     background.setColor(Color.parseColor("#01d5ec"));
                     break;
                 case CIAN:
                     background.setColor(Color.parseColor("#02d7d0"));
                     break;
                 case PINK:
                     background.setColor(Color.parseColor("#f898fe"));
                     break;
                 case WHITE:
                     background.setColor(Color.parseColor("#ffffff"));
                     break;
             }
         }
         return convertView;
     }

    @Override
    public WayoDevice getItem(int position) {
        return data.get(position);
    }
}
