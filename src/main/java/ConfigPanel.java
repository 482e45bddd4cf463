/*
 * Builds a vertical form that shows a LayerProfile's primary and secondary tables, a mode combo
 * box, a card area and a size field. The combo box is filled with ElevationMode descriptions, and
 * itemStateChanged shows the card whose name matches the selected text: the elevation card or the
 * depth card. applyInputs copies the selected mode and the parsed field values back into the
 * profile; recalculate calls it before setting a range in GridStore. Label texts come from a
 * static string table that is decoded when the class loads.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * UI for setting elevation mode. See {@link ElevationMode}
 *
 */
public class ConfigPanel extends BasePanel implements ItemListener, ActionListener, Validatable {
    /**
     * The profile whose tables this panel displays and whose fields applyInputs writes.
     */
    protected LayerProfile dataSource;
    protected JComboBox<String> modeSelector;
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected JTextField sizeField;
    protected BasePanel depthPanel;
    /**
     * The constructor replaces this initial field with the one that depthPanel creates.
     */
    protected JTextField upperLimitField = new JTextField(strings[3]);
    protected JTextField offsetField = new JTextField("");
    protected BasePanel elevationPanel;
    /**
     * The constructor replaces this initial field with the one that elevationPanel creates.
     */
    protected JTextField elevationField = new JTextField(strings[8]);
    protected JTable primaryTable = new JTable();
    protected JTable secondaryTable = new JTable();

    /**
     * Instantiates a new Config panel.
     *
     * @param dataSource the data source
     */
    public ConfigPanel(LayerProfile dataSource) {
        super(Orientation.Vertical, 0, null);
        // An exception anywhere in construction is only logged, so the panel can be left with some
        // components missing.
        try {
            this.dataSource = dataSource;
            addComponent(new JLabel(strings[0]), 0);
            primaryTable.setShowGrid(true);
            primaryTable.setGridColor(Color.LIGHT_GRAY);
            // The adapter wraps the profile's primary table, so the JTable reads that data through
            // it.
            primaryTable.setModel(new TableModelAdapter(this.dataSource.primaryTable));
            addComponent(new JScrollPane(primaryTable), 11);
            addComponent(new JLabel(strings[2]), 0);
            secondaryTable.setShowGrid(true);
            secondaryTable.setGridColor(Color.LIGHT_GRAY);
            secondaryTable.setModel(new TableModelAdapter(this.dataSource.secondaryTable));
            addComponent(new JScrollPane(secondaryTable), 11);
            cardPanel.setLayout(cardLayout);
            // Each mode-specific panel becomes a card below; only one is visible at a time.
            depthPanel = new BasePanel(Orientation.Vertical, 0, null);
            elevationPanel = new BasePanel(Orientation.Vertical, 0, null);
            upperLimitField = depthPanel.addTextField(strings[5], strings[3], null);
            offsetField = depthPanel.addTextField(strings[4], "", null);
            depthPanel.addFiller(10);
            elevationField = elevationPanel.addTextField(strings[6], "", null);
            elevationPanel.addFiller(10);
            addSpacer(14);
            modeSelector = addComboBox(strings[1], this);
            // Items are added in enum order, so a combo index equals the mode's ordinal, which
            // applyInputs depends on. When Flags2.state is nonzero, the loop stops after the first
            // mode and the combo holds one item.
            for (ElevationMode mode : ElevationMode.values()) {
                modeSelector.addItem(mode.Description);
                if (Flags2.state != 0)
                    break;
            }
            modeSelector.setSelectedIndex(0);
            // Cards are keyed by mode description so the selected item's text can name the card
            // directly. CardLayout.show does nothing for a name with no card.
            cardPanel.add(elevationPanel, ElevationMode.FixedElevation.Description);
            cardPanel.add(depthPanel, ElevationMode.FixedDepth.Description);
            addComponent(cardPanel, 10);
            sizeField = addTextField(strings[7], strings[8], null);
            addSpacer(14);
            AppContext.getInstance();
            cardLayout.show(cardPanel, (String) modeSelector.getSelectedItem());
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }


    /**
     * Refresh primary table.
     */
    @Override
    public void refreshPrimaryTable() {
        try {
            // A new adapter is installed so the table reflects the profile's current primary
            // table.
            primaryTable.setModel(new TableModelAdapter(dataSource.primaryTable));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Recalculate.
     */
    protected void recalculate() {
        // Stores the inputs first, then sets fixed bounds on the GridStore entry keyed by the
        // profile's label.
        try {
            applyInputs();
            GridStore.setRange(dataSource.label, -888.0, 888.0);

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }


    /**
     * Shows the card that belongs to the selected mode.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            // The combo text doubles as the card name; see the constructor.
            cardLayout.show(cardPanel, (String) modeSelector.getSelectedItem());

        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    @Override
    public AppState getSelectionResult() {
        return null;
    }

    @Override
    public boolean isInputValid() {
        // No field is checked here, so this always reports valid.
        return true;
    }

    @Override
    public void applyInputs() {
        try {
            int modeIndex = modeSelector.getSelectedIndex();
            dataSource.elevationMode = ElevationMode.values()[modeIndex];
            // All four fields are parsed regardless of the selected mode, so values on the hidden
            // card are stored as well.
            dataSource.scale = ValueParser.parse(sizeField, 200.0, 10.0, 999999.0);
            dataSource.maxElevation = ValueParser.parse(upperLimitField, 200.0, -999999.0, 999999.0);
            dataSource.offset = ValueParser.parse(offsetField, 0.0, 0.0, 999999.0);
            dataSource.fixedElevation = ValueParser.parse(elevationField, 0.0, -999999.0, 999999.0);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Reload both tables from the data source.
     */
    @Override
    public void reloadTables() {
        try {
            primaryTable.setModel(new TableModelAdapter(dataSource.primaryTable));
            secondaryTable.setModel(new TableModelAdapter(dataSource.secondaryTable));
            // Sorts the list that GridStore returns in place, using its elements' natural
            // ordering.
            Collections.sort(GridStore.getList(strings[9]));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    private static final String[] strings = decode(new String[]{
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
    });

    /**
     * XORs each character with a key chosen by its position modulo 5. For example, position 7 uses
     * key 72 and position 10 uses key 85 again. An empty input gives an empty output, and results
     * are interned.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0: key = 85; break;
                    case 1: key = 94; break;
                    case 2: key = 72; break;
                    case 3: key = 92; break;
                    default: key = 41; break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

}
