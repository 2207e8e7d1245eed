package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One table of tutorial.json: its boot amount ("boot") and the chips needed to sit ("min_chips",
 * at least 140 times the bet). The point value is not in the row; the caller sets it from
 * NumberFormatter.betAmounts by the row's index.
 */
public class TableInfo {

    private final long bootAmount;
    private final long minChips;
    private long pointValue;

    public TableInfo(JSONObject row) throws JSONException {
        bootAmount = row.getLong("boot");
        minChips = row.getLong("min_chips");
    }

    public void setBetAmount(long betAmount) {
        pointValue = betAmount;
    }

    public long getPointValue() {
        return pointValue;
    }

    public long getBootAmount() {
        return bootAmount;
    }

    public long getMinChips() {
        return minChips;
    }
}
