/*
 * Shows notes as rows, each with the note's date and its text. Count and items come straight from
 * the caller's list, held by reference. getView inflates a row layout only when no recycled view
 * is offered, caching its text views in a holder stored as the row's tag.
 */
package com.welvavo.android.womenhealthdiary.wha;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavo.android.womenhealthdiary.R;

import java.util.ArrayList;

public class NoteAdapter extends ArrayAdapter<Note>{
private final Context mContext;
private final ArrayList<Note> array;

  private ViewHolder holder;

  public NoteAdapter(Context context, ArrayList<Note> objects) {
      // The superclass gets no items, so getCount and getItem must keep reading the held list or
      // the list view would show no rows.
      super(context, 0);
      mContext = context;
      array = objects;
  }

  @Override
  public int getCount() {
      return array.size();
  }

  @Override
  public Note getItem(int position) {
      return array.get(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      Note current = array.get(position);

      if (convertView == null) {
          LayoutInflater inflater = (LayoutInflater) mContext
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

          convertView = inflater.inflate(R.layout.ha_note_item, null);
          holder = new ViewHolder();
          holder.date = (TextView) convertView
                  .findViewById(R.id.itemDate);
          holder.type = (TextView) convertView
                  .findViewById(R.id.itemType);
          holder.alpha = convertView.findViewById(R.id.selectedAlpha);

          convertView.setTag(holder);
      } 
      else {
          holder = (ViewHolder) convertView.getTag();
      }
      // Reset on every bind, since a reused row may come from any position.
      holder.alpha.setVisibility(View.GONE);
      // Only the Date form of the calendar is passed for formatting.
      holder.date.setText(com.norrolor.android.common.Utils.getDateString( current.date.getTime() ));
      holder.type.setText(current.str);
      return convertView;
  }

  static class ViewHolder {
      TextView date;
      TextView type;
      View alpha;
  }
}
