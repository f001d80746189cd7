package talraren.communicator.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import talraren.communicator.Communicator;
import talraren.communicator.DistantCommunicator;
import talraren.kernel.KernelAddress;

import unnamed.AbstractValue;
import unnamed.ObjectReceiver;

/**
 * A communicator panel with graphs: the panel's own graphs on top, and a
 * table with one row of graphs per communicator, one column per measure.
 * The models are stepped every tick period and the graphs redrawn every
 * refresh period (milliseconds).
 */
abstract public class ExtendedCommunicatorPanel extends CommunicatorPanel {

	public final static int ROW_HEIGHT = 80;
	public final static int COLUMN_WIDTH = 160;

	/** A table cell component that draws the value given to it. */
	public interface Renderer extends TableCellRenderer {
		void setValue(Object value);
	}

	public ExtendedCommunicatorPanel(Communicator communicator, String[] labels, int tickPeriod, int refreshPeriod) {
		super(communicator);
		this.labels = labels;
		this.tickPeriod = tickPeriod;
		this.refreshPeriod = refreshPeriod;
		lastTick = lastRefresh = System.currentTimeMillis();
	}

	public void init() {
		super.init();
		graphPanel = new JPanel(new GridLayout(0, 1));
		graphPanel.setPreferredSize(new Dimension(6*COLUMN_WIDTH, 2*ROW_HEIGHT));
		add(graphPanel, BorderLayout.CENTER);

		tableModel = new DataTableModel();
		table = new JTable(tableModel);
		table.setRowHeight(ROW_HEIGHT);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for(int column = 0; column<labels.length; column++) {
			TableColumn tableColumn = table.getColumnModel().getColumn(column+1);
			tableColumn.setPreferredWidth(COLUMN_WIDTH);
			tableColumn.setCellRenderer(new GraphRenderer((Renderer)createComponent(column)));
		}
		table.getColumnModel().getColumn(0).setPreferredWidth(COLUMN_WIDTH);
		table.setPreferredScrollableViewportSize(new Dimension(6*COLUMN_WIDTH, 2*ROW_HEIGHT));
		add(new JScrollPane(table), BorderLayout.SOUTH);

		initPanel();
	}

	public void handleEvent(Object event) {
	}

	/** Steps the models and redraws the graphs when their periods are over. */
	public void update() {
		long now = System.currentTimeMillis();
		if(now-lastTick >= tickPeriod) {
			tick((now-lastTick)/1000.0f);
			lastTick = now;
		}
		if(now-lastRefresh >= refreshPeriod) {
			refresh();
			lastRefresh = now;
		}
	}

	public void addDistantCommunicator(DistantCommunicator distant) {
		final DistantCommunicatorData data = getDistantData(distant.getCommunicator(), distant.getAddress());
		// the connection's protocol layers hand their measures to the receivers attached to it
		distant.getHookSupplier().onAttach(new ObjectReceiver() {
			public void accept(Object event) {
				data.handleEvent(event);
			}
		});
	}

	public void removeDistantCommunicator(DistantCommunicator distant) {
		final Row row = (Row)rowsByKey.remove(distant.getAddress());
		if(row != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					rows.remove(row);
					tableModel.fireTableDataChanged();
				}
			});
		}
	}

	public void setActive(KernelAddress address, boolean active) {
		Row row = (Row)rowsByKey.get(address);
		if(row != null) {
			row.active = active;
		}
	}

	/** The data of the communicator of this kernel, its row added if new. */
	protected DistantCommunicatorData getDistantData(AbstractValue address, KernelAddress key) {
		synchronized(rowsByKey) {
			Row row = (Row)rowsByKey.get(key);
			if(row == null) {
				final Row newRow = new Row(String.valueOf(address), createDistantData());
				rowsByKey.put(key, newRow);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						rows.add(newRow);
						tableModel.fireTableRowsInserted(rows.size()-1, rows.size()-1);
					}
				});
				row = newRow;
			}
			return row.data;
		}
	}

	/** Steps the models of every row; time is the elapsed time in seconds. */
	protected void tick(float time) {
		Object[] all;
		synchronized(rowsByKey) {
			all = rowsByKey.values().toArray();
		}
		for(int i = 0; i<all.length; i++) {
			((Row)all[i]).data.update(time);
		}
	}

	protected void refresh() {
		if(table != null) {
			table.repaint();
		}
	}

	protected void addGraphComponent(Component component) {
		graphPanel.add(component);
	}

	/** Adds the panel's own components; called by init. */
	abstract protected void initPanel();

	abstract protected DistantCommunicatorData createDistantData();

	/** The component drawing the cells of a column, a Renderer. */
	abstract protected Component createComponent(int column);

	private class Row {
		Row(String name, DistantCommunicatorData data) {
			this.name = name;
			this.data = data;
		}

		String name;
		DistantCommunicatorData data;
		boolean active = true;
	}

	private class DataTableModel extends AbstractTableModel {
		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return labels.length+1;
		}

		public String getColumnName(int column) {
			return column == 0 ? "Communicator" : labels[column-1];
		}

		public Object getValueAt(int rowIndex, int column) {
			Row row = (Row)rows.get(rowIndex);
			if(column == 0) {
				return row.active ? row.name : row.name+" (inactive)";
			}
			return row.data.getModel(column-1).getGraph();
		}
	}

	private static class GraphRenderer implements TableCellRenderer {
		GraphRenderer(Renderer renderer) {
			this.renderer = renderer;
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			renderer.setValue(value);
			return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

		private Renderer renderer;
	}

	private String[] labels;
	private int tickPeriod;
	private int refreshPeriod;
	private long lastTick;
	private long lastRefresh;
	private JPanel graphPanel;
	private JTable table;
	private DataTableModel tableModel;
	private List rows = new ArrayList();
	private Map rowsByKey = Collections.synchronizedMap(new HashMap());
}
