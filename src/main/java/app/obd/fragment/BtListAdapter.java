/*
 * Binds Bluetooth device entries (name and MAC address) to list rows and sets each row's status
 * line and colors from connection state held elsewhere: the last saved OBD address, the serial of
 * the connected OBD device, the address being connected and the address whose connection failed.
 * getView first restores the row's layout defaults and then applies these checks in order, so a
 * later match overrides an earlier one. A failure therefore shows over connecting, connecting over
 * connected, and connected over connectable. BtListItem is the value each row shows, and getView
 * reads it by position from the list given to the constructor.
 */
package app.obd.fragment;

import app.prefs.CarPrefs;
import app.text.DataSetItemMapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import comm.BluetoothConnectionManager;

import java.util.ArrayList;
import java.util.Objects;

import middleware.BluetoothConnection.BluetoothClassic.BluetoothClassicService;

import nortatia.obdproject.R;

public final class BtListAdapter extends ArrayAdapter {

    /**
     * This is the same list object the ArrayAdapter was built with, so changes made through either
     * one show in both.
     */
    public ArrayList<BtListItem> items;
	/**
	 * These three hold the views of the most recently bound row only, and each getView call
	 * overwrites them.
	 */
	public TextView btListNameView;
	public TextView macAddressView;
	public TextView connectTextView;
	
    public BtListAdapter(Context context, ArrayList<BtListItem> li) {
        super(context, R.layout.bluetooth_btlist_listitem, li);
		items = li;
    }


    @NonNull
	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        View v = convertView;

        // Defaults are captured once, when a row is inflated, and recycled rows reuse the tags
        // stored here.
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.bluetooth_btlist_listitem, null);
			// Keep the layout's default status text and colors so a recycled row can be reset.
			TextView nameDefault = v.findViewById(R.id.btListNameText);
			TextView macDefault = v.findViewById(R.id.tv_btList_mac_address);
			TextView connectDefault = v.findViewById(R.id.tv_connectText);
			// Colors are keyed by each child's view id on the row view. The status text is tagged
			// on the status view itself under the same id.
			v.setTag(R.id.btListNameText, nameDefault.getTextColors());
			v.setTag(R.id.tv_btList_mac_address, macDefault.getTextColors());
			v.setTag(R.id.tv_connectText, connectDefault.getTextColors());
			connectDefault.setTag(R.id.tv_connectText, connectDefault.getText());
        }
		
		String btName = items.get(position).btName;
		String btAddress = items.get(position).btAddress;
		
		btListNameView = v.findViewById(R.id.btListNameText);
		btListNameView.setText(btName);
		macAddressView = v.findViewById(R.id.tv_btList_mac_address);
		macAddressView.setText(btAddress);
		
		connectTextView = v.findViewById(R.id.tv_connectText);
		// This reset runs before any check, so a recycled row does not keep the blue or red of the
		// device it showed before.
		btListNameView.setTextColor((ColorStateList) v.getTag(R.id.btListNameText));
		macAddressView.setTextColor((ColorStateList) v.getTag(R.id.tv_btList_mac_address));
		connectTextView.setTextColor((ColorStateList) v.getTag(R.id.tv_connectText));
		connectTextView.setText((CharSequence) connectTextView.getTag(R.id.tv_connectText));
		
		//connectText 설정
		
		CarPrefs obdInfo = new CarPrefs();
		// An exact match against the last saved OBD address changes only the text, to connectable,
		// and keeps the default colors.
		String lastConnect = obdInfo.getOBDLastMacAddress(getContext());
		if (lastConnect != null) {
			if (btAddress.equals(lastConnect)) {
				connectTextView.setText(getContext().getResources().getString(R.string.obdConnected_connectable));
			}
		}
        
		// A matching connected serial replaces that text and turns the name, address and status
		// blue.
		String connectedSerial = BluetoothConnectionManager.ConnectedOBDSN;
		if (connectedSerial != null) {// 연결됬다면,
			if (btAddress.equals(connectedSerial)) {// 리스트 항목 중 일치하는 주소가 있다면
				connectTextView.setText(getContext().getResources().getString(R.string.obdConnected_connected));
				connectTextView.setTextColor (getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
				btListNameView.setTextColor(getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
				macAddressView.setTextColor(getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
			}
		}

		try {
			String strAddress = BluetoothClassicService.connectDeviceAddress;
			if(strAddress != null) {
				// Here contains is used instead of equals, so the row matches whenever the stored
				// address is a substring of the row's address, including an equal string.
				if (btAddress.contains(strAddress)) {
					btListNameView.setTextColor(getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
					macAddressView.setTextColor(getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
					connectTextView.setTextColor(getContext().getResources().getColor(R.color.clr_00a0e9_13b5ff, null));
					connectTextView.setText(getContext().getString(R.string.obdConnected_connecting));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			// This check runs last, so a failed address wins over every earlier state. The row
			// turns red with the failure text even if it also matches the connecting address.
			String failAddress = ObdConnectFragment.failBluetoothDeviceAddress;
			if(failAddress != null) {
				if (btAddress.contains(failAddress)) {
					btListNameView.setTextColor(getContext().getResources().getColor(R.color.clr_ff5a24, null));
					macAddressView.setTextColor(getContext().getResources().getColor(R.color.clr_ff5a24, null));
					connectTextView.setTextColor(getContext().getResources().getColor(R.color.clr_ff5a24, null));
					connectTextView.setText(getContext().getString(R.string.obdConnected_connectfail));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

        return v;
    }
	/**
	 * A plain name and address pair shown by one row, with public mutable fields.
	 */
	public static final class BtListItem {
    	
    	public String btName;
    	public String btAddress;
    	
    	public BtListItem(String name, String address){
    		btName = name;
    		btAddress = address;
    	}
		/**
		 * Two items are equal when both name and address match, and a null field counts as equal
		 * only to another null.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			BtListItem bts = (BtListItem) o;
			return Objects.equals(btName, bts.btName) && Objects.equals(btAddress, bts.btAddress);
		}

		@Override
		public String toString() {
			// Appends the name and the address, each in single quotes, and then a closing brace to
			// the builder DataSetItemMapper returns for the opening text.
			StringBuilder builder = DataSetItemMapper.newStringBuilder("btList{btName='");
			builder.append(btName).append('\'');
			builder.append(", btAddress='").append(btAddress).append('\'');
			builder.append('}');
			return builder.toString();
		}
	}
}
