package helper;

/**
 * Keys of the JSON that the table's messages, the saved player data and the settings use.
 * PLAYED, WON and BIG_WON are NumberFormatter's playedColumn, winColumn and bigWonColumn, since
 * the lobby reads a ChipManager entry with them.
 */
public final class JsonKeys {
    public static final String DATA = "data";
    public static final String SEAT = "seat";
    public static final String PLAYERS = "players";
    public static final String WINNER = "winner";
    public static final String DECLARE_TYPE = "dtype";
    public static final String NAME = "name";
    public static final String CHIPS = "chips";
    public static final String PLAYED = "played";
    public static final String WON = "win";
    public static final String BIG_WON = "big_won";
    public static final String PLAYER_NAME = "playerName";
    public static final String EMAIL = "email";
    public static final String SYNC_ENABLED = "syncEnabled";
    public static final String CARD = "card";
    public static final String CARDS = "cards";
    public static final String HUKUM = "hukum";
    public static final String OPEN = "open";
    public static final String CLOSED = "closed";
    public static final String FROM_OPEN = "fromOpen";
    public static final String POINTS = "points";
    public static final String AMOUNT = "amount";
    public static final String SEAT_CHIPS = "dchip";
    public static final String TOTAL_CHIPS = "ctchip";

    private JsonKeys() {
    }
}
