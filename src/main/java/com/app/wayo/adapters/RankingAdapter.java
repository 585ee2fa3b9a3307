/*
 * Fills ranking list rows from a list of Ranking items. Each row shows a one-based position, the
 * name, the score and an avatar taken from the item's drawable resource id. The first row gets a
 * highlight background, a trophy icon and a white score, and the others get a rank icon and a
 * different score colour.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.Ranking;

import java.util.ArrayList;

public class RankingAdapter extends ArrayAdapter<Ranking> {

    private Context context;
    private ArrayList<Ranking> data;

    /**
     * Only the other constructor sets the context and data fields, and getView and getItem read
     * those fields.
     */
    public RankingAdapter(Context context, int resource) {
        super(context, resource);
    }

    public RankingAdapter(Context context, ArrayList<Ranking> data) {
        // The same list is handed to ArrayAdapter, so its count follows this list.
        super(context, R.layout.row_ranking, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Ranking item = data.get(position);
        View v = convertView;
        // A recycled row is reused as is. Only a new row is inflated, without a parent.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_ranking, null);
        }
        // A null item leaves a recycled row showing its previous contents.
        if (item != null) {

            TextView positionTv = (TextView) v.findViewById(R.id.ranking_position);
            TextView name = (TextView) v.findViewById(R.id.ranking_user_name);
            TextView score = (TextView) v.findViewById(R.id.ranking_score);
            ImageView image = (ImageView) v.findViewById(R.id.ranking_user_image);
            ImageView firstPositionBackground = (ImageView) v.findViewById(R.id.ranking_first_background);
            ImageView trophyIcon = (ImageView) v.findViewById(R.id.ranking_icon_trophy);
            ImageView rankIcon = (ImageView) v.findViewById(R.id.ranking_icon_rank);

            // The position shown is one-based: the first row shows "1".
            positionTv.setText("" + (position + 1));
            name.setText(item.getName());
            score.setText("" + item.getScore());
            image.setImageDrawable(context.getResources().getDrawable(item.getTempDrawable()));
            // Both branches set all four styled views, so a recycled first row shown lower down,
            // or the reverse, does not keep the wrong highlight.
            if(position == 0){
                firstPositionBackground.setVisibility(View.VISIBLE);
                score.setTextColor(Color.parseColor("#FFFFFF"));

                trophyIcon.setVisibility(View.VISIBLE);
                rankIcon.setVisibility(View.GONE);
            }
            else{
                firstPositionBackground.setVisibility(View.GONE);
                score.setTextColor(Color.parseColor("#cada57"));

                trophyIcon.setVisibility(View.GONE);
                rankIcon.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    @Override
    public Ranking getItem(int position) {
        return data.get(position);
    }
}
