/*
 * Fills each grid cell with a table's point value and minimum chips. Both are formatted by the
 * shared NumberFormatter and drawn in its typeface at pixel sizes scaled by scaleWidth.
 */
package adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obnorix.rummy.R;

import java.util.List;

import model.TableInfo;
import utils.NumberFormatter;

/**
 * The cells of the tables list: each shows a table's point value and the chips needed to sit at
 * it, in the shared typeface at sizes scaled from the 1280-wide design.
 */
public class TableGridAdapter extends ArrayAdapter<TableInfo> {

    private final int layout;
    private final NumberFormatter numberFormatter = NumberFormatter.getInstance();

    public TableGridAdapter(Context context, int layout, List<TableInfo> tables) {
        super(context, layout, tables);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        // A recycled cell is reused as it is, and only a null convertView inflates the
        // constructor's layout. So every call must rewrite both texts, which it does.
        if (cell == null) {
            cell = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        TableInfo table = getItem(position);

        TextView pointText = (TextView) cell.findViewById(R.id.txt_Grid_Point);
        pointText.setTypeface(numberFormatter.typeface);
        // Sizes are raw pixels from scaleWidth, so the point text at 30 keeps a fixed 5:4 ratio to
        // the chips text at 24 on any screen.
        pointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, NumberFormatter.scaleWidth(30));
        pointText.setText("Point Value: " + numberFormatter.formatAmount(table.getPointValue()));

        TextView chipsText = (TextView) cell.findViewById(R.id.txt_Grid_Chips);
        chipsText.setTypeface(numberFormatter.typeface);
        chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, NumberFormatter.scaleWidth(24));
        chipsText.setText("Min Chips: " + numberFormatter.formatAmount(table.getMinChips()));
        return cell;
    }
}
