/*
 * Builds a File menu with nested Tools and View submenus on a given menu bar and routes every
 * click on those items to one handler. The constructor creates each item through createMenuItem,
 * which registers this object as the listener, so actionPerformed tells items apart by comparing
 * the event source with the stored fields. Some items are created only when the application is
 * licensed or when a setting matches a fixed value. The rest open dialogs and pages, hand requests
 * or tasks to the application context, or run one of three edits on the current dataset.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenuHandler implements ActionListener {
   /**
    * Created by field initialisation, before the constructor body runs, so the constructor can add
    * it to the bar straight away; the Tools and View menus below are nested inside it rather than
    * added to the bar.
    */
   protected JMenu fileMenu = new JMenu(strings[42]);
   protected JMenuItem openItem;
   protected JMenuItem saveItem;
   protected JMenuItem exportItem;
   protected JMenuItem importItem;
   /**
    * Created only when the application is licensed, like importItem; otherwise it stays null and
    * no event source can ever match it.
    */
   protected JMenuItem closeItem;
   protected JMenuItem undoItem;
   protected JMenuItem redoItem;
   protected JMenuItem preferencesItem;
   protected JMenuItem helpItem;
   protected JMenuItem printItem;
   protected JMenuItem exitItem;
   protected JMenuItem zoomInItem;
   protected JMenuItem zoomOutItem;
   protected JMenuItem resetItem;
   protected JMenuItem countsItem;
   protected JMenuItem curvesItem;
   /**
    * Created only when the setting check in the constructor succeeds, as with saveColumnItem;
    * otherwise both stay null.
    */
   protected JMenuItem loadColumnItem;
   protected JMenuItem saveColumnItem;
   protected JMenu toolsMenu = new JMenu(strings[19]);
   protected JMenuItem primaryPlotItem;
   protected JMenuItem secondaryPlotItem;
   protected JMenuItem primaryFfidPlotItem;
   protected JMenuItem secondaryFfidPlotItem;
   protected JMenuItem primaryPointPlotItem;
   protected JMenu viewMenu = new JMenu(strings[34]);
   protected JMenuItem pickColumnItem;
   protected JMenuItem pickEditorItem;
   protected JMenuItem overlaysItem;
   protected JMenuItem linesItem;
   protected JMenuItem alternateLinesItem;
   protected JMenuItem scaleValuesItem;
   protected JMenuItem stretchPicksItem;
   protected JMenuItem shiftPicksItem;
   /**
    * These four panels are built once per handler and reused for every click, whereas
    * histogramPanel and chartPanel below are built on first use.
    */
   protected GridPanel gridPanel = new GridPanel();
   protected OverlayPanel overlayPanel = new OverlayPanel();
   protected LinePanel linePanel = new LinePanel(false);
   protected LinePanel alternateLinePanel = new LinePanel(true);
   protected ChartPanel histogramPanel;
   /**
    * Built lazily by stretchPicks and shiftPicks respectively and then kept, so each later call
    * shows the same dialog object.
    */
   ParamDialog scaleParamDialog;
   ParamDialog thresholdParamDialog;
   protected ChartPanel chartPanel;
   /**
    * Filled by the static initializer when the class loads, which happens before any field
    * initializer above reads it; it holds 82 entries and the code uses indices up to 81.
    */
   private static final String[] strings;

   public MainMenuHandler(JMenuBar menuBar) {
      try {
         AppContext appCtx = AppContext.getInstance();
         // The setting is read with a default and compared ignoring case; when it matches, the two
         // column load and save items are appended at the end of the File menu.
         String helpOption = appCtx.getSettings().getString(strings[47], strings[50]);
         boolean userAccess = helpOption.equalsIgnoreCase(strings[51]);
         boolean licensed = appCtx.isLicensed();
         menuBar.add(this.fileMenu);
         this.openItem = this.createMenuItem(this.fileMenu, strings[49]);
         this.fileMenu.addSeparator();
         this.saveItem = this.createMenuItem(this.fileMenu, strings[22]);
         this.exportItem = this.createMenuItem(this.fileMenu, strings[41]);
         // Import and close are added only for a licensed application; unlicensed, their fields
         // stay null.
         if (licensed) {
            this.importItem = this.createMenuItem(this.fileMenu, strings[48]);
            this.closeItem = this.createMenuItem(this.fileMenu, strings[27]);
         }

         this.fileMenu.addSeparator();
         this.undoItem = this.createMenuItem(this.fileMenu, strings[35]);
         this.redoItem = this.createMenuItem(this.fileMenu, strings[44]);
         this.fileMenu.addSeparator();
         this.printItem = this.createMenuItem(this.fileMenu, strings[32]);
         this.exitItem = this.createMenuItem(this.fileMenu, strings[39]);
         this.fileMenu.addSeparator();
         this.helpItem = this.createMenuItem(this.fileMenu, strings[30]);
         this.preferencesItem = this.createMenuItem(this.fileMenu, strings[60]);
         this.fileMenu.addSeparator();
         this.fileMenu.add(this.toolsMenu);
         this.primaryPlotItem = this.createMenuItem(this.toolsMenu, strings[40]);
         this.secondaryPlotItem = this.createMenuItem(this.toolsMenu, strings[25]);
         this.toolsMenu.addSeparator();
         this.primaryFfidPlotItem = this.createMenuItem(this.toolsMenu, strings[45]);
         this.secondaryFfidPlotItem = this.createMenuItem(this.toolsMenu, strings[46]);
         this.toolsMenu.addSeparator();
         this.primaryPointPlotItem = this.createMenuItem(this.toolsMenu, strings[21]);
         this.fileMenu.add(this.viewMenu);
         this.pickColumnItem = this.createMenuItem(this.viewMenu, strings[20]);
         this.pickEditorItem = this.createMenuItem(this.viewMenu, strings[29]);
         this.overlaysItem = this.createMenuItem(this.viewMenu, strings[24]);
         this.linesItem = this.createMenuItem(this.viewMenu, strings[37]);
         this.alternateLinesItem = this.createMenuItem(this.viewMenu, strings[26]);
         this.viewMenu.addSeparator();
         this.scaleValuesItem = this.createMenuItem(this.viewMenu, strings[0]);
         this.stretchPicksItem = this.createMenuItem(this.viewMenu, strings[33]);
         this.shiftPicksItem = this.createMenuItem(this.viewMenu, strings[18]);
         this.fileMenu.addSeparator();
         this.countsItem = this.createMenuItem(this.fileMenu, strings[28]);
         this.zoomInItem = this.createMenuItem(this.fileMenu, strings[43]);
         // Both zoom items share the same title from the table, so only their order in the menu
         // distinguishes them on screen.
         this.zoomOutItem = this.createMenuItem(this.fileMenu, strings[43]);
         this.resetItem = this.createMenuItem(this.fileMenu, strings[31]);
         this.curvesItem = this.createMenuItem(this.fileMenu, strings[23]);
         // Returning here skips only the trailing separator and the two column items, since
         // everything else has already been added.
         if (!userAccess) {
            return;
         }

         this.fileMenu.addSeparator();
         this.loadColumnItem = this.createMenuItem(this.fileMenu, strings[38]);
         this.saveColumnItem = this.createMenuItem(this.fileMenu, strings[36]);
      } catch (Exception e) {
         ErrorLog.report(e);
      }
   }

   /**
    * Adds a titled item to the given menu and registers this handler as its listener; if that
    * throws, the error is logged and null is returned, so the caller's field stays null.
    */
   protected JMenuItem createMenuItem(JMenu parent, String title) {
      JMenuItem result = null;

      try {
         result = new JMenuItem(title);
         parent.add(result);
         result.addActionListener(this);
      } catch (Exception e) {
         ErrorLog.report(e);
         result = null;
      }

      return result;
   }

   /**
    * Doubles every non-negative value of one named column in the current dataset and then commits;
    * for example -1.5 is left alone, 0 stays 0 and 2.5 becomes 5.0.
    */
   protected void scaleValues() {
      try {
         FileDataset ts = AppContext.getInstance().getProject().getDataset();
         // A dataset without that column is left untouched and nothing is committed.
         if (!ts.hasColumn(strings[0])) {
            return;
         }

         int column = ts.getColumnIndex(strings[0]);

         for (long row = 0L; row < ts.getRowCount(); ++row) {
            float val = ts.getFloat(row, column);
            // only non-negative values are doubled
            if (val >= 0.0F) {
               ts.setFloat(row, column, 2.0F * val);
            }

            // progress output
            if (row % 200000L == 0L) {
               System.out.println(strings[1] + row);
            }
         }

         // Reached only after every row has been processed; an exception in the loop skips the
         // commit and is logged below.
         ts.commit();
      } catch (Exception e) {
         ErrorLog.report(e);
      }
   }

   protected void stretchPicks() {
      try {
         // Cancelling or closing the warning returns before any dialog or dataset work.
         int answer = JOptionPane.showConfirmDialog(null, strings[8], strings[4], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
         if (answer != JOptionPane.OK_OPTION) {
            return;
         }

         if (this.scaleParamDialog == null) {
            this.scaleParamDialog = new ParamDialog(null, strings[17], strings[6], strings[16], strings[15]);
         }

         this.scaleParamDialog.showDialog();
         if (!this.scaleParamDialog.confirmed) {
            return;
         }

         // The three values are read in this order because the bounds passed for the third depend
         // on the first; a target of 3000 gives it 3100, 3050 and 30000.
         double targetPower = this.scaleParamDialog.getValue(0, 3000.0, 500.0, 10000.0);
         double gateLen = this.scaleParamDialog.getValue(1, 500.0, 100.0, 2000.0);
         double minSplitDist = this.scaleParamDialog.getValue(2, targetPower + 100.0, targetPower + 50.0, 30000.0);
         // Worked example: values of 3000, 500 and 3100 give an offset of (3100 - 3000) / 500 =
         // 0.2, which the adjuster receives together with the target.
         double offsetPower = (minSplitDist - targetPower) / gateLen;
         ScaleAdjuster adjuster = new ScaleAdjuster();
         adjuster.offset = offsetPower;
         adjuster.target = targetPower;
         FileDataset ts = AppContext.getInstance().getProject().getDataset();
         // The adjuster works on the project's current dataset; a confirmation message follows
         // only if apply returns without throwing.
         adjuster.apply(ts, null);
         JOptionPane.showMessageDialog(null, strings[11], strings[11], JOptionPane.INFORMATION_MESSAGE);
      } catch (Exception e) {
         ErrorLog.report(e);
      }
   }

   protected void shiftPicks() {
      try {
         int answer = JOptionPane.showConfirmDialog(null, strings[8], strings[4], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
         if (answer != JOptionPane.OK_OPTION) {
            return;
         }

         // Created on first use, but the hints below are set again on every call, so each showing
         // carries the same five hints, the fourth one cleared to an empty string.
         if (this.thresholdParamDialog == null) {
            this.thresholdParamDialog = new ParamDialog(null, strings[5], strings[6], strings[12], strings[7], strings[10], strings[2]);
         }

         this.thresholdParamDialog.setHint(0, strings[9]);
         this.thresholdParamDialog.setHint(1, strings[14]);
         this.thresholdParamDialog.setHint(2, strings[13]);
         this.thresholdParamDialog.setHint(3, "");
         this.thresholdParamDialog.setHint(4, strings[3]);
         this.thresholdParamDialog.showDialog();
         if (!this.thresholdParamDialog.confirmed) {
            return;
         }

         // Values are read strictly in index order because later bounds are built from earlier
         // results: the third uses the first, the fourth uses the second and the fifth uses the
         // third.
         double targetPower = this.thresholdParamDialog.getValue(0, 3000.0, 500.0, 10000.0);
         double orthWidth = this.thresholdParamDialog.getValue(1, 100.0, -100.0, 100000.0);
         double upLimit = this.thresholdParamDialog.getValue(2, targetPower + 100.0, targetPower + 50.0, 30000.0);
         // With a second value of 100 the numbers passed here are -300, -4900 and 50, all derived
         // from that value.
         double upDiff = this.thresholdParamDialog.getValue(3, orthWidth - 400.0, orthWidth - 5000.0, orthWidth - 50.0);
         double downLimit = this.thresholdParamDialog.getValue(4, upLimit + 100.0, upLimit + 50.0, 30000.0);
         ThresholdAdjuster adjuster = new ThresholdAdjuster();
         // Only three levels and two widths are set; widths[0] keeps whatever the adjuster starts
         // with.
         adjuster.levels[0] = targetPower;
         adjuster.levels[1] = upLimit;
         adjuster.levels[2] = downLimit;
         adjuster.widths[1] = orthWidth;
         adjuster.widths[2] = upDiff;
         FileDataset ts = AppContext.getInstance().getProject().getDataset();
         adjuster.apply(ts, null);
         JOptionPane.showMessageDialog(null, strings[11], strings[11], JOptionPane.INFORMATION_MESSAGE);
      } catch (Exception e) {
         ErrorLog.report(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         AppContext appCtx = AppContext.getInstance();
         // The setting is read again on every event, so the overlays check below follows its
         // current value while the menu layout reflects its value at construction.
         String helpOption = appCtx.getSettings().getString(strings[47], strings[50]);
         boolean user = helpOption.equalsIgnoreCase(strings[51]);
         Navigator navigator = MainWindow.getInstance().getNavigator();
         Object source = event.getSource();
         if (source == this.shiftPicksItem) {
            this.shiftPicks();
            return;
         }

         if (source == this.stretchPicksItem) {
            this.stretchPicks();
            return;
         }

         if (source == this.openItem) {
            appCtx.open();
            return;
         }

         if (source == this.primaryPointPlotItem) {
            (new PlotDialog(false, PlotType.FFIDPointNumber)).open();
            return;
         }

         if (source == this.primaryFfidPlotItem) {
            (new PlotDialog(false, PlotType.FFID)).open();
            return;
         }

         if (source == this.primaryPlotItem) {
            (new PlotDialog(false, PlotType.Coords)).open();
            return;
         }

         if (source == this.saveColumnItem) {
            // Saving a column needs a licence feature, then a particular column in the dataset,
            // then a chosen path and a confirmed value, checked in that order; each failed check
            // shows a message or returns quietly on cancel.
            if (!appCtx.getLicense().hasFeature(strings[73])) {
               JOptionPane.showMessageDialog(null, strings[59], strings[53], JOptionPane.ERROR_MESSAGE);
               return;
            }

            if (!appCtx.getProject().getDataset().hasColumn(strings[69])) {
               JOptionPane.showMessageDialog(null, strings[74], strings[53], JOptionPane.ERROR_MESSAGE);
               return;
            }

            String path = PathChooser.chooseFile();
            // A null path means the chooser was cancelled, so nothing is requested.
            if (path == null) {
               return;
            }

            ParamDialog dialog = new ParamDialog(null, strings[54], strings[67]);
            dialog.setHint(0, "");
            dialog.showDialog(strings[64]);
            if (!dialog.confirmed) {
               return;
            }

            SaveRequest request = new SaveRequest();
            request.path = path;
            // The single entered value goes into the request together with the path, and the
            // context executes it.
            request.value = dialog.getValue(0, 0.0, -10000.0, 10000.0);
            appCtx.execute(request);
            return;
         }

         if (source == this.loadColumnItem) {
            if (!appCtx.getLicense().hasFeature(strings[73])) {
               JOptionPane.showMessageDialog(null, strings[59], strings[56], JOptionPane.ERROR_MESSAGE);
               return;
            }

            String path = PathChooser.chooseFile(strings[66]);
            if (path == null) {
               return;
            }

            LoadRequest request = new LoadRequest();
            request.path = path;
            // The loaded data targets the same column name that scaleValues doubles.
            request.columnName = strings[0];
            appCtx.execute(request);
            return;
         }

         if (source == this.secondaryPlotItem) {
            (new PlotDialog(true, PlotType.Coords)).open();
            return;
         }

         if (source == this.secondaryFfidPlotItem) {
            // The secondary FFID plot opens only after both the licence feature check and the
            // column check pass.
            if (!appCtx.getLicense().hasFeature(strings[75])) {
               JOptionPane.showMessageDialog(null, strings[79], strings[56], JOptionPane.ERROR_MESSAGE);
               return;
            }

            if (!appCtx.getProject().getDataset().hasColumn(strings[69])) {
               JOptionPane.showMessageDialog(null, strings[74], strings[56], JOptionPane.ERROR_MESSAGE);
               return;
            }

            (new PlotDialog(true, PlotType.FFID)).open();
            return;
         }

         if (source == this.scaleValuesItem) {
            this.scaleValues();
            return;
         }

         if (source == this.zoomInItem) {
            // Built on first use and kept, so later clicks reuse the same panel; its changes are
            // applied only when the dialog was accepted.
            if (this.histogramPanel == null) {
               this.histogramPanel = new ChartPanel();
            }

            this.histogramPanel.showDialog();
            if (this.histogramPanel.accepted) {
               this.histogramPanel.apply();
            }

            return;
         }

         if (source == this.exitItem) {
            new ExitDialog();
            return;
         }

         if (source == this.printItem) {
            new PrintDialog(false);
            return;
         }

         if (source == this.helpItem) {
            navigator.openPage(HelpView.class.getName(), strings[30], strings[30], true);
            return;
         }

         if (source == this.preferencesItem) {
            navigator.openPage(OptionsFrame.class.getName(), strings[60], strings[60], false);
            return;
         }

         if (source == this.closeItem) {
            // The page mode is set before the page opens, and the four transfer items share one
            // page class, so this value is what tells the page which transfer to show.
            MainWindow.getInstance().pageMode = strings[72];
            navigator.openPage(DataTransferView.class.getName(), strings[63], strings[76], false);
            return;
         }

         if (source == this.importItem) {
            MainWindow.getInstance().pageMode = strings[80];
            navigator.openPage(DataTransferView.class.getName(), strings[58], strings[70], false);
            return;
         }

         if (source == this.exportItem) {
            MainWindow.getInstance().pageMode = strings[61];
            navigator.openPage(DataTransferView.class.getName(), strings[62], strings[62], false);
            return;
         }

         if (source == this.saveItem) {
            MainWindow.getInstance().pageMode = strings[71];
            navigator.openPage(DataTransferView.class.getName(), strings[78], strings[78], false);
            return;
         }

         if (source == this.undoItem) {
            navigator.openPage(UndoView.class.getName(), strings[57], strings[57], false);
            return;
         }

         if (source == this.redoItem) {
            navigator.openPage(RedoView.class.getName(), strings[65], strings[65], false);
            return;
         }

         if (source == this.pickColumnItem) {
            // A dataset that already holds any Float column gets an error instead of the grid
            // dialog.
            if (appCtx.getProject().getDataset().hasColumnOfType(ColumnType.Float)) {
               JOptionPane.showMessageDialog(null, strings[77], strings[55], JOptionPane.ERROR_MESSAGE);
               return;
            }

            this.gridPanel.showDialog();
            if (this.gridPanel.accepted) {
               // Listeners are notified only when the grid dialog was accepted; cancelling posts
               // nothing.
               EventBus.post(AppEvent.PickColumnAdded, null, null);
            }

            return;
         }

         if (source == this.alternateLinesItem) {
            this.alternateLinePanel.showDialog();
            if (this.alternateLinePanel.changed) {
               EventBus.post(AppEvent.PicksChanged, null, null);
            }

            return;
         }

         if (source == this.linesItem) {
            this.linePanel.showDialog();
            if (this.linePanel.changed) {
               EventBus.post(AppEvent.PicksChanged, null, null);
            }

            return;
         }

         if (source == this.pickEditorItem) {
            // The shared editor's changed flag is checked after editing, and an event is posted
            // only when the picks actually changed.
            PickEditor.getInstance().edit(null);
            if (PickEditor.getInstance().changed) {
               EventBus.post(AppEvent.PicksChanged, null, null);
            }

            return;
         }

         if (source == this.overlaysItem) {
            // Overlays need the same setting match that adds the column items; otherwise a warning
            // is shown and the panel stays closed.
            if (!user) {
               JOptionPane.showMessageDialog(null, strings[68], strings[81], JOptionPane.WARNING_MESSAGE);
               return;
            }

            this.overlayPanel.showDialog();
            return;
         }

         if (source == this.countsItem) {
            // Counting and resetting are passed to the application context as tasks rather than
            // run here.
            appCtx.execute(new CountingTask());
            return;
         }

         if (source == this.resetItem) {
            appCtx.execute(new ResetTask());
            return;
         }

         if (source == this.zoomOutItem) {
            if (this.chartPanel == null) {
               this.chartPanel = new ChartPanel();
            }

            this.chartPanel.showDialog();
            if (this.chartPanel.accepted) {
               this.chartPanel.apply();
            }

            return;
         }

         if (source == this.curvesItem) {
            // Choosing a path and executing the exporter is the last branch, so no return is
            // needed after it.
            String path = PathChooser.chooseFile(strings[52]);
            if (path == null) {
               return;
            }

            CurveExporter export = new CurveExporter();
            export.path = path;
            appCtx.execute(export);
         }
      } catch (Exception e) {
         // Every failure in any branch ends here and is only logged, so a click that throws leaves
         // the menu usable.
         ErrorLog.report(e);
      }
   }

   static {
      // each entry is XOR-decoded with a repeating five-value key
      String[] decoded = new String[82];

      // Builds each of the 82 entries from a character array, transforming every character by its
      // position and interning the resulting string.
      for (int index = 0; index < decoded.length; ++index) {
         char[] chars = "".toCharArray();

         for (int pos = 0; pos < chars.length; ++pos) {
            int key;
            // The key value is chosen by the position modulo 5, so positions 0, 5, 10 share one
            // key and positions 4, 9, 14 use the default case.
            switch (pos % 5) {
               case 0:
                  key = 113;
                  break;
               case 1:
                  key = 41;
                  break;
               case 2:
                  key = 81;
                  break;
               case 3:
                  key = 43;
                  break;
               default:
                  key = 112;
            }

            chars[pos] = (char) (chars[pos] ^ key);
         }

         decoded[index] = (new String(chars)).intern();
      }

      // Assigned only after every entry is built, so no code reads a partly filled table.
      strings = decoded;
   }
}
