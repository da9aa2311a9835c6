/*
 * A numeric input made of a right-aligned text field beside a minus and a plus button. The value
 * lives only in the field's text, and every read parses that text again. The component is its own
 * listener. Its button handler steps the value by step and clamps it to min or max. Its key
 * handler drops typed characters that cannot belong to a number. initialiser wires these listeners
 * during construction, after the four bounds have been stored, so the field starts at
 * defaultvalue.
 */
package gls.outils.ui;

import gls.outils.ConstantesGLS;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ChoixValeur extends JComponent implements ActionListener, KeyListener
{
	protected JButton jbNext = new JButton(new ImageIcon("images/btplus.jpg"));
	protected JButton jbPrev = new JButton(new ImageIcon("images/btmoins.jpg"));

	private JPanel jpBoutons = new JPanel();

	protected JTextField jtfValue = new JTextField("0");

	/**
	 * min and max bound only the button steps; setValue and typed text are not checked against
	 * them.
	 */
	protected int min, max, step, defaultvalue;

	public ChoixValeur()
	{
		// Starts at 1000, bounded to 0..50000, with a step of 500.
		this(1000, 0, 50000, 500);
	}

	public ChoixValeur(int defaultvalue)
	{
		this(defaultvalue, 0, 50000, 500);
	}

	public ChoixValeur(int defaultvalue, int min, int max, int step)
	{
		this.min = min;
		this.max = max;
		this.step = step;
		this.defaultvalue = defaultvalue;

		initialiser();
	}

	public int getMax()
	{
		return max;
	}

	public int getMin()
	{
		return min;
	}

	public void setMax(int max)
	{
		this.max = max;
	}

	public void setMin(int min)
	{
		this.min = min;
	}

	public int getStep()
	{
		return step;
	}

	public void setStep(int step)
	{
		this.step = step;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		jbNext.setEnabled(enabled);
		jbPrev.setEnabled(enabled);
		jtfValue.setEditable(enabled);
	}

	private String lng2str(int val)
	{
		return (String.valueOf(val));
	}

	protected void initialiser()
	{
		setLayout(new GridLayout(1, 2));
		jpBoutons.setLayout(new GridLayout(1, 2));

		jbNext.setBackground(Color.white);
		jbPrev.setBackground(Color.white);
		jpBoutons.setBackground(Color.white);
		jtfValue.setHorizontalAlignment(SwingConstants.RIGHT);
		jtfValue.setText(String.valueOf(defaultvalue));
		jtfValue.setOpaque(false);
		jtfValue.addKeyListener(this);

		jpBoutons.add(jbPrev);
		jpBoutons.add(jbNext);

		add(jtfValue);
		add(jpBoutons);

		ajouterActionListener(this);
	}

	/**
	 * Each call adds listeners on top of the existing ones, so this component keeps doing its own
	 * stepping while the new listener also hears the buttons. The "prev" and "next" commands let
	 * an outside listener tell the two buttons apart.
	 */
	public void ajouterActionListener(ActionListener action)
	{
		jbPrev.addActionListener(action);
		jbNext.addActionListener(action);
		// The field's Enter action always goes to this component, whatever listener is passed.
		jtfValue.addActionListener(this);
		jbPrev.setActionCommand("prev");
		jbNext.setActionCommand("next");
	}

	/**
	 * This removes every key listener on the field, including this component's own filter in
	 * keyTyped, so after the call no character is filtered unless the new listener does it.
	 */
	public void ajouterKeyListener(KeyListener action)
	{
		KeyListener[] keyListeners = jtfValue.getKeyListeners();
		for (KeyListener k : keyListeners)
		{
			jtfValue.removeKeyListener(k);
		}
		jtfValue.addKeyListener(action);
	}

	public JTextField getTexteField()
	{
		return jtfValue;
	}

	@Override
	public void setFont(Font font)
	{
		jtfValue.setFont(font);
	}

	/**
	 * Unlike valeurCourante, this throws NumberFormatException for text such as "12.5" or an empty
	 * field.
	 */
	public int toInt()
	{
		return (Integer.parseInt(jtfValue.getText()));
	}

	@Override
	public String toString()
	{
		return jtfValue.getText();
	}

	public double toDouble()
	{
		return (Double.parseDouble(jtfValue.getText()));
	}

	/**
	 * "12.7" is parsed to 12.7 and then shown as 12; text that is not a number throws
	 * NumberFormatException.
	 */
	public void setValue(String value)
	{
		setValue(Double.parseDouble(value));
	}

	public void setValue(double value)
	{
		// The cast truncates toward zero, so -2.9 is shown as -2.
		setValue((int) value);
	}

	public void setValue(int value)
	{
		jtfValue.setText(String.valueOf(value));
	}

	@Override
	public void keyTyped(KeyEvent keyEvent)
	{
		char caractereTape = keyEvent.getKeyChar();

		// A character is kept if estNumerique accepts it, if it is '-' while min is negative, or
		// if it is '.'; any other character is consumed.
		if (!(ConstantesGLS.estNumerique(caractereTape)) && !((min < 0) && (caractereTape == '-')) && (caractereTape != '.'))
		{
			keyEvent.consume();
		}
	}

	@Override
	public void keyReleased(KeyEvent keyEvent)
	{}

	@Override
	public void keyPressed(KeyEvent keyEvent)
	{}

	/**
	 * Reads the field as a number: a fraction is dropped toward zero, and text that is not a
	 * number counts as the default value.
	 */
	private int valeurCourante()
	{
		try
		{
			return (int) toDouble();
		} catch (NumberFormatException e)
		{
			return defaultvalue;
		}
	}

	/**
	 * The field is read before the source is checked; a fraction is dropped and text that is not a
	 * number counts as the default value. With max 50000 and step 500, 49800 steps to 50000.
	 */
	public void actionPerformed(ActionEvent evenement)
	{
		int x = valeurCourante();
		// Enter in the text field also reaches this method, but its source matches neither button,
		// so the value read is discarded and the text is left as typed.
		if (evenement.getSource() == jbNext)
		{
			x += step;
			if (x >= max)
			{
				setValue(max);
			} else
			{
				setValue(x);
			}
		} else if (evenement.getSource() == jbPrev)
		{
			x -= step;
			// With min 0 and step 500, 300 gives -200, so the field is set to 0.
			if (x <= min)
			{
				setValue(min);
			} else
			{
				setValue(x);
			}
		}
	}
}
