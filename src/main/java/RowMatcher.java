/**
 * Matches rows of a left and a right DataTable on a key of up to three int columns: a key column
 * always, plus sub and lead columns when the left table has them. The constructor does the work.
 * It checks the needed columns, and a missing one sets errorMessage and returns. It then indexes
 * left rows by key in rowLookup and writes a result row for each repeated left key. Finally it
 * gathers right rows into groupMap by group id, noting the matched left row. loaded is set only at
 * the end, so any early return or exception leaves it false.
 */
public class RowMatcher {
    protected boolean loaded = false;
    /**
     * Stays empty when matching succeeds or when an exception ends the constructor; only a failed
     * column check fills it.
     */
    protected String errorMessage = "";
    protected DataTable leftTable;
    protected DataTable rightTable;
    protected DataTable resultTable;
    /**
     * -9999 marks a column as absent; the passes read a column only when its index is zero or
     * more.
     */
    protected int leftIndex = -9999;
    protected int leftKeyIndex = -9999;
    protected int leftSubIndex = -9999;
    protected int rightLeadIndex = -9999;
    protected int rightKeyIndex = -9999;
    protected int rightSubIndex = -9999;
    /**
     * Maps each (lead, key, sub) triple to the first left row that carried it; later rows with the
     * same triple are not stored.
     */
    protected CellList<Integer> rowLookup = new CellList();
    /**
     * Keyed by the group id read from the right table; each Group keeps its matching right rows
     * and a left row index.
     */
    protected CellList<Group> groupMap = new CellList();
    /**
     * Resolved by the int label keys read from the left table's label column.
     */
    protected CellList<String> labels;
    /**
     * Filled once by the static block; the constructor reads column names and error messages from
     * it by index.
     */
    private static final String[] strings;

    public boolean isLoaded() {
        return this.loaded;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public DataTable getResultTable() {
        return this.resultTable;
    }

    public CellList<Group> getGroupMap() {
        return this.groupMap;
    }

    public RowMatcher(DataTable left, DataTable right, CellList<String> labels) {
        int mode = ProjectFileItem.mode;
        try {
            this.labels = labels;
            this.leftTable = left;
            this.rightTable = right;
            this.resultTable = new DataTableImpl();
            this.resultTable.setName(strings[1]);
            // Seven result columns: the three key parts, then the later row's label and value,
            // then the first row's label and value.
            int leadColumn = this.resultTable.addColumn(strings[7], ColumnType.Int);
            int keyColumn = this.resultTable.addColumn(strings[8], ColumnType.Int);
            int rightIndex = this.resultTable.addColumn(strings[13], ColumnType.Int);
            int type = this.resultTable.addColumn(strings[2], ColumnType.Text);
            int value = this.resultTable.addColumn(strings[5], ColumnType.Int);
            int name = this.resultTable.addColumn(strings[12], ColumnType.Text);
            int output = this.resultTable.addColumn(strings[14], ColumnType.Int);
            // Reused as a scratch flag for each column check that follows.
            boolean field = this.leftTable.hasColumn(strings[8]);
            // Left at 0 when mode is non-zero, since the value column is only looked up inside the
            // checks.
            int valueColumn = 0;
            // a non-zero mode skips the column checks and stops the matching early
            if (mode == 0) {
                if (!field) {
                    this.errorMessage = strings[6];
                    return;
                }
                field = this.rightTable.hasColumn(strings[3]);
                if (!field) {
                    this.errorMessage = strings[4];
                    return;
                }
                // The key columns are required on both sides; the sub and lead columns are
                // optional.
                this.leftKeyIndex = this.leftTable.getColumnIndex(strings[8]);
                this.rightKeyIndex = this.rightTable.getColumnIndex(strings[3]);
                // Reset so that, with no sub column, both passes use 0 for the sub part and the
                // triples still compare equal.
                this.leftSubIndex = -9999;
                this.rightSubIndex = -9999;
                // The sub column is optional on the left, but once the left has it, the right must
                // have its counterpart too.
                field = this.leftTable.hasColumn(strings[13]);
                if (field) {
                    if (!this.rightTable.hasColumn(strings[10])) {
                        this.errorMessage = strings[11];
                        return;
                    }
                    this.leftSubIndex = this.leftTable.getColumnIndex(strings[13]);
                    this.rightSubIndex = this.rightTable.getColumnIndex(strings[10]);
                }
                this.leftIndex = -9999;
                this.rightLeadIndex = -9999;
                field = this.leftTable.hasColumn(strings[7]);
                if (field) {
                    // the missing right column is reported, and nothing is matched
                    if (!this.rightTable.hasColumn(strings[9])) {
                        this.errorMessage = strings[0];
                        return;
                    }
                    this.leftIndex = this.leftTable.getColumnIndex(strings[7]);
                    this.rightLeadIndex = this.rightTable.getColumnIndex(strings[9]);
                }
                valueColumn = this.leftTable.getColumnIndex(strings[17]);
            }
            // Looked up in every mode, unlike the value column.
            int labelColumn = this.leftTable.getColumnIndex(strings[16]);
            int groupColumn = 0;
            int groupRow = 0;
            // Set when the left pass breaks early; it then stops the group column from being
            // looked up.
            boolean stopped = false;
            // Left pass: builds rowLookup and reports repeated keys.
            for (int row = 0; row < this.leftTable.getRowCount(); ++row) {
                // Absent parts stay 0, so a row with key 7 and no lead or sub column is stored as
                // (0, 7, 0).
                int lead = 0;
                int key = this.leftTable.getInt(row, this.leftKeyIndex);
                int sub = 0;
                if (mode != 0) {
                    groupRow = this.leftSubIndex;
                    stopped = true;
                    break;
                }
                if (this.leftSubIndex >= 0) {
                    sub = this.leftTable.getInt(row, this.leftSubIndex);
                }
                if (this.leftIndex >= 0) {
                    lead = this.leftTable.getInt(row, this.leftIndex);
                }
                // Three left rows sharing a triple yield two result rows, each pairing the later
                // row with the first.
                if (this.rowLookup.containsKey(lead, key, sub)) {
                    // a repeated key: record the first row and this one side by side
                    int firstRow = this.rowLookup.get(lead, key, sub);
                    // Both rows' labels are resolved through labels, and their values come from
                    // the value column.
                    int firstLabelKey = this.leftTable.getInt(firstRow, labelColumn);
                    int val = this.leftTable.getInt(firstRow, valueColumn);
                    String firstVal = this.labels.get(firstLabelKey);
                    int secondLabelKey = this.leftTable.getInt(row, labelColumn);
                    int secondVal = this.leftTable.getInt(row, valueColumn);
                    String secondStrT = this.labels.get(secondLabelKey);
                    int newRow = this.resultTable.addRow();
                    this.resultTable.setInt(newRow, leadColumn, lead);
                    this.resultTable.setInt(newRow, keyColumn, key);
                    this.resultTable.setInt(newRow, rightIndex, sub);
                    this.resultTable.setText(newRow, type, secondStrT);
                    this.resultTable.setInt(newRow, value, secondVal);
                    this.resultTable.setText(newRow, name, firstVal);
                    this.resultTable.setInt(newRow, output, val);
                } else {
                    // The row index is passed first, followed by the three key parts.
                    this.rowLookup.put(new Integer(row), lead, key, sub);
                }
            }
            if (!stopped) {
                // Skipped when the left pass broke, so groupColumn stays 0.
                groupColumn = this.rightTable.getColumnIndex(strings[15]);
            }
            // Right pass: starts at groupRow, which is 0 unless the left pass set it.
            for (int rightRow = groupRow; rightRow < this.rightTable.getRowCount(); ++rightRow) {
                int groupId = this.rightTable.getInt(rightRow, groupColumn);
                if (mode != 0) {
                    break;
                }
                // A group is made for each group id seen, even if none of its rows ever match.
                if (!this.groupMap.containsKey(groupId)) {
                    Group group = new Group(groupId);
                    this.groupMap.put(group, groupId);
                }
                int rightLead = 0;
                // The right key parts default to 0 the same way, so they line up with triples
                // built in the left pass.
                int rightKey = this.rightTable.getInt(rightRow, this.rightKeyIndex);
                int rightSub = 0;
                if (this.rightSubIndex >= 0) {
                    rightSub = this.rightTable.getInt(rightRow, this.rightSubIndex);
                }
                if (this.rightLeadIndex >= 0) {
                    rightLead = this.rightTable.getInt(rightRow, this.rightLeadIndex);
                }
                // A right row joins its group only if its triple was seen on the left. match is
                // overwritten each time, so it holds the left row of the group's last matching
                // right row.
                if (this.rowLookup.containsKey(rightLead, rightKey, rightSub)) {
                    Group group = this.groupMap.get(groupId);
                    group.rows.add(rightRow);
                    group.match = this.rowLookup.get(rightLead, rightKey, rightSub);
                }
            }
            // Reached only after both passes finish without an exception.
            this.loaded = true;
            return;
        }
        catch (Exception e) {
            // The exception is logged and swallowed; the caller sees loaded false with
            // errorMessage unchanged.
            ErrorLog.log(e);
            return;
        }
    }

    static {
        // Builds all 18 entries of strings before any RowMatcher is made.
        String[] stringArray = new String[18];
        int index = 0;
        String current = "";
        int next = -1;
        // next starts at -1, which matches no case, so the first round stores index 0 through the
        // code after the switch and sets next to 0. Cases 0 to 15 each store one entry and
        // advance, and case 16 stores the last and leaves, 18 entries in all.
        decode : while (true) {
            int state = next;
            int length = current.length();
            int pos = 0;
            // Each character is replaced in place, and the change applied depends on its position
            // modulo 5.
            while (length > pos) {
                char ch = current.charAt(pos);
                switch (pos % 5) {
                    case 0: {
                        ch = (char)(ch ^ 79);
                        break;
                    }
                    case 1: {
                        ch = (char)(ch ^ 59);
                        break;
                    }
                    case 2: {
                        ch = (char)(ch ^ 76);
                        break;
                    }
                    case 3: {
                        ch = (char)(ch ^ 80);
                        break;
                    }
                    default: {
                        ch = (char)(ch ^ 25);
                    }
                }
                current = current.substring(0, pos) + String.valueOf(ch) + current.substring(pos + 1);
                ++pos;
            }
            // Interned so that equal entries share one String instance.
            length = (current = current.intern()).length();
            switch (state) {
                case 0: {
                    stringArray[index++] = current;
                    current = "";
                    next = 1;
                    continue decode;
                }
                case 1: {
                    stringArray[index++] = current;
                    current = "";
                    next = 2;
                    continue decode;
                }
                case 2: {
                    stringArray[index++] = current;
                    current = "";
                    next = 3;
                    continue decode;
                }
                case 3: {
                    stringArray[index++] = current;
                    current = "";
                    next = 4;
                    continue decode;
                }
                case 4: {
                    stringArray[index++] = current;
                    current = "";
                    next = 5;
                    continue decode;
                }
                case 5: {
                    stringArray[index++] = current;
                    current = "";
                    next = 6;
                    continue decode;
                }
                case 6: {
                    stringArray[index++] = current;
                    current = "";
                    next = 7;
                    continue decode;
                }
                case 7: {
                    stringArray[index++] = current;
                    current = "";
                    next = 8;
                    continue decode;
                }
                case 8: {
                    stringArray[index++] = current;
                    current = "";
                    next = 9;
                    continue decode;
                }
                case 9: {
                    stringArray[index++] = current;
                    current = "";
                    next = 10;
                    continue decode;
                }
                case 10: {
                    stringArray[index++] = current;
                    current = "";
                    next = 11;
                    continue decode;
                }
                case 11: {
                    stringArray[index++] = current;
                    current = "";
                    next = 12;
                    continue decode;
                }
                case 12: {
                    stringArray[index++] = current;
                    current = "";
                    next = 13;
                    continue decode;
                }
                case 13: {
                    stringArray[index++] = current;
                    current = "";
                    next = 14;
                    continue decode;
                }
                case 14: {
                    stringArray[index++] = current;
                    current = "";
                    next = 15;
                    continue decode;
                }
                case 15: {
                    stringArray[index++] = current;
                    current = "";
                    next = 16;
                    continue decode;
                }
                case 16: {
                    stringArray[index++] = current;
                    break decode;
                }
            }
            stringArray[index++] = current;
            current = "";
            next = 0;
        }
        // Assigned once, after every entry is filled, which meets the rule that a static final
        // field is set exactly once.
        strings = stringArray;
    }
}
