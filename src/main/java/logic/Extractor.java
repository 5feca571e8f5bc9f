/*
 * Background worker that searches websites and local files for matches of a regular expression and
 * collects them, lowercased, into a static sorted set shared by every instance. doInBackground
 * reads each website and then each file line by line, passing every line to getValues. After each
 * source it advances a progress bar that is registered as a property listener. Failures are
 * appended to two error strings instead of stopping the run. done() then hides the bar, restores
 * the cursor, hands the set to the parent and shows any errors.
 */
package logic;

import gui.CustomProgressBar;
import gui.Gui;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class Extractor extends SwingWorker<Void, Void>{
	/**
	 * A TreeSet keeps the matches sorted and without duplicates.
	 */
	public static TreeSet<String> lstValues = new TreeSet<String>();
	private String regexp;
	private final Gui parent;
	private JFrame owner;
	private CustomProgressBar progress;
	private Vector<String> files;
	private Vector<String> websites;

	/**
	 * Used as the divisor for progress percentages; with zero sources neither loop runs, so no
	 * division happens.
	 */
	private final int numOfSources;

	private final String WEBSITE_ERROR_MESSAGE = "Some of the websites you entered where wrong or not availible:\n";
	private final String SOURCE_ERROR_MESSAGE = "Some of the sources could not be searched:\n";

	private String websiteErrors = "";
	private String sourceErrors = "";
	
	public Extractor(Gui parent, String regexp, Vector<String> files, Vector<String> websites){
		this.numOfSources = files.size() + websites.size();
		this.progress = new CustomProgressBar(owner, numOfSources);
		this.regexp = regexp;
		this.files = files;
		this.websites = websites;
		this.parent = parent;
	}
	
	/**
	 * loops throught the given sourceLine and searches for the prespecified regexp
	 * Adds the matches, in lower case, to lstValues
	 * @param line
	 */
	private void getValues(String line){
		// Compiled again on every line. An invalid expression throws PatternSyntaxException, which
		// readSite does not catch, so doInBackground records it in sourceErrors.
		Pattern p = Pattern.compile(this.regexp);
		Matcher m = p.matcher(line);
		
		// find() moves through successive non-overlapping matches in the line.
		while(m.find()){
			try{
				if(!lstValues.contains(m.group()))
					lstValues.add(m.group().toLowerCase());
			} catch(Exception ex){
				System.out.println("ex:" + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * reads the given file
	 * @param filename
	 * @throws FileNotFoundException 
	 */
	private void readFile(String filename) throws FileNotFoundException, IOException{
		FileInputStream fstream = new FileInputStream(filename);
		DataInputStream in = new DataInputStream(fstream);
		// Decodes bytes with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine = "";
		
		try{
			while((strLine = br.readLine()) != null){
				getValues(strLine);
			}
		} finally {
			// Closing the outermost stream that was kept also closes the file stream beneath it.
			in.close();
		}
	}

	/**
	 * Reads the entered website
	 * @param website
	 */
	private void readSite(String website){
		try{
			URL request = new URL(website);
			
			URLConnection connection = request.openConnection();
			
			// Both limits are 5000 ms. A timeout raises SocketTimeoutException, an IOException,
			// and lands in the second catch.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setAllowUserInteraction(false);
			
			try(BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))){
				String strLine="";
				while((strLine = in.readLine()) != null){
					getValues(strLine);
				}
			}
		} catch(MalformedURLException ex){
			// Malformed and unreachable addresses are gathered and reported together in done().
			this.websiteErrors += website + "\n";
		} catch(IOException ex){
			System.out.println(ex.getMessage());
			this.websiteErrors += website + "\n";
		}
	}

	@Override
	protected Void doInBackground() throws Exception {
		// doInBackground runs off the event thread, so Swing changes are queued with invokeLater.
		SwingUtilities.invokeLater(() -> this.progress.setVisible(true));
		// Each setProgress call then reaches the progress bar as a "progress" property change
		// event.
		this.addPropertyChangeListener(progress);
		int progressValue = 0;

		SwingUtilities.invokeLater(() -> this.parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));

		if(!websites.isEmpty()){
			for(String website : websites){
				try{
					readSite(website);
				}
				catch (Exception ex){
					System.err.println("Error: " + ex.getMessage());
					ex.printStackTrace();
					// Only exceptions that readSite lets through reach this catch, such as runtime
					// exceptions.
					this.sourceErrors += ex.getMessage() + "\n";
				}
				// Every website advances progress, even one that failed. With 3 sources, one
				// finished source gives 1 * 100 / 3 = 33.
				progressValue++;
				setProgress(progressValue * 100 / numOfSources);
			}
		}
		if(!files.isEmpty()){
			for(String file : files){
				try{
					readFile(file);
				}
				catch (Exception ex){
					System.err.println("Error: " + ex.getMessage());
					ex.printStackTrace();
					this.sourceErrors += ex.getMessage() + "\n";
				}
				progressValue++;
				// Files continue the count after the websites: with 2 websites and 2 files, the
				// last file gives 4 * 100 / 4 = 100.
				setProgress(progressValue * 100 / numOfSources);
			}
		}
		return null;
	}
	
	@Override
	protected void done() {
		// done() runs on the event thread once doInBackground has finished, including when it
		// threw.
		progress.setVisible(false);
		this.parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// The parent receives the shared static set itself.
		parent.returnValues(lstValues);
		// Each message dialog is modal, so the second one appears only after the first is
		// dismissed.
		if(this.websiteErrors.length() != 0){
			JOptionPane.showMessageDialog(this.parent, WEBSITE_ERROR_MESSAGE + this.websiteErrors, "error", JOptionPane.ERROR_MESSAGE);
		}
		if(this.sourceErrors.length() != 0){
			JOptionPane.showMessageDialog(this.parent, SOURCE_ERROR_MESSAGE + this.sourceErrors, "error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
