/*
 * Holds the views of one car row, looked up once in the constructor so
 * MyCarAdapter.onBindViewHolder can fill them. The row container gets a ButtonTouchListener2 here,
 * and the adapter sets another on each bind. The title fields are never written by the adapter;
 * only ccTitle is changed, here.
 */
package app.model.option;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nortatia.obdproject.R;

import app.touch.ButtonTouchListener2;

public final class MyCarViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout mycarList;
    public LinearLayout ll_checkItem;
    public ImageView iv_checkItem;
    public TextView tv_vin;
    public TextView carNameText;
    public TextView makerTitle;
    public TextView makerText;
    public TextView yearText;
    public TextView yearTitle;
    public TextView typeTitle;
    public TextView typeText;
    public TextView ccTitle;
    public TextView ccText;
    public View vw_bluer;
    public TextView tv_carModel;

    public MyCarViewHolder(View itemView) {
        super(itemView);

        mycarList = itemView.findViewById(R.id.mycarList);
        mycarList.setOnTouchListener(new ButtonTouchListener2());
        ll_checkItem = itemView.findViewById(R.id.ll_checkItem);
        iv_checkItem = itemView.findViewById(R.id.iv_checkItem);
        tv_carModel = itemView.findViewById(R.id.tv_carModel);
        carNameText = itemView.findViewById(R.id.carNameText);
        makerText = itemView.findViewById(R.id.makerText);
        yearText = itemView.findViewById(R.id.yearText);
        typeText = itemView.findViewById(R.id.typeText);
        ccText = itemView.findViewById(R.id.ccText);

        makerTitle = itemView.findViewById(R.id.makerTitle);
        yearTitle = itemView.findViewById(R.id.yearTitle);
        typeTitle = itemView.findViewById(R.id.typeTitle);
        ccTitle = itemView.findViewById(R.id.ccTitle);
        try {
            // Moves the "(cc)" unit onto its own line, so "Engine (cc)" becomes "Engine " followed
            // by a line with "(cc)". Text without "(cc)" is left unchanged, and a missing view is
            // caught and logged.
            ccTitle.setText(ccTitle.getText().toString().replace("(cc)", "\n(cc)"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_vin = itemView.findViewById(R.id.tv_vin);
        // This overlay is shown on inactive rows and hidden on the active one.
        vw_bluer = itemView.findViewById(R.id.vw_bluer);
    }

}
