/*
 * Writes an already filled JasperPrint to PDF, RTF and XLS files in one directory, with the
 * formats chosen by the constructor flags. The document, directory and base name must be set
 * through the setters before showResults runs the exports. Exports run in the order PDF, RTF, XLS,
 * and the sequence stops at the first ERROR or at cancellation through the progress monitor. Each
 * file that is written successfully is recorded, and getOutputFiles returns that list.
 */
package com.ez.report.generation.common.ui;

import com.ez.report.generation.common.GenerationStatus;
import com.ez.report.generation.common.ReportOutputProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JExcelApiExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows a JasperPrint object to be exported into various formats.
 *
 */
public class ReportExportProvider implements ReportOutputProvider {
	private static final Logger LOG = LoggerFactory.getLogger(ReportExportProvider.class);

	/**
	 * The report, target directory and base file name are all null until setDocument, setFilePath
	 * and setFileName are called, and each export reads them.
	 */
	private JasperPrint print;
	private String filePath;
	private boolean exportPdf = false;
	private boolean exportRtf = false;
	private boolean exportXls = false;
	private String fileName;
	/** list with exported files */
	private List<String> exported = new ArrayList<>();

	/**
	 * create a new export provider
	 * @param exportPdf generate pdf file
	 * @param exportRtf generate rtf file
	 * @param exportXls generate xls file 
	 */
	public ReportExportProvider(boolean exportPdf, boolean exportRtf, boolean exportXls) {
		super();
		this.exportPdf = exportPdf;
		this.exportRtf = exportRtf;
		this.exportXls = exportXls;
	}

	@Override
	public GenerationStatus showResults(IProgressMonitor monitor) {
		// Stays OK when no format is enabled. A later export runs only while the status is still
		// OK, so a failed PDF skips both RTF and XLS.
		GenerationStatus st = GenerationStatus.OK;
		if(exportPdf) {
			st = exportToPDF();
		}
		// Cancellation is checked only after the PDF step and after the RTF step, so the PDF
		// export runs even if the monitor is already canceled. A cancel at this point also
		// replaces an ERROR from PDF with CANCELED, and no check follows the XLS step.
		if(monitor.isCanceled()) {
			st = GenerationStatus.CANCELED;	
		} else {
			if(st.isOK() && exportRtf) {
				st = exportToRtf();
			}
			if(monitor.isCanceled()) {
				st = GenerationStatus.CANCELED;
			} else {
				if(st.isOK() && exportXls) {
					st = exportToXLS();
				}
			}
		}
		return st;
	}

	/**
	 * Catches every Throwable, including a NullPointerException from a null path or name in
	 * getPathComplete, then logs it and reports ERROR instead of propagating it.
	 */
	private GenerationStatus exportToPDF() {
		GenerationStatus st = GenerationStatus.OK;
		try {
			String fName = getPathComplete(".pdf"); //$NON-NLS-1$
			File pdfFile = new File(fName);
			// Export to PDF
			JRPdfExporter pdfExporter = new JRPdfExporter();
			pdfExporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
			pdfExporter.setParameter(JRExporterParameter.OUTPUT_FILE, pdfFile);
			pdfExporter.exportReport();
			LOG.info("report exported: " + pdfFile.getAbsolutePath()); //$NON-NLS-1$
			// The path is recorded only after exportReport returns, so a failed export never
			// appears in getOutputFiles.
			exported.add(fName);
		} catch(Throwable e) {
			LOG.error("error at exporting " + filePath + " into .PDF file", e); //$NON-NLS-1$ //$NON-NLS-2$
			st = GenerationStatus.ERROR;
		}
		return st;
	}
	
	private GenerationStatus exportToXLS() {
		GenerationStatus st = GenerationStatus.OK;
		try {
			String fName = getPathComplete(".xls"); //$NON-NLS-1$
			File xlsFile = new File(fName);
			// Export to XLS
			JExcelApiExporter exporterXLS = new JExcelApiExporter();
			exporterXLS.setParameter(JRExporterParameter.JASPER_PRINT, print);
			exporterXLS.setParameter(JRExporterParameter.OUTPUT_FILE, xlsFile);
			// These boolean exporter options control the XLS cell palette, font sizing, cell-type
			// detection, blank rows between report rows and page background.
			exporterXLS.setParameter(JExcelApiExporterParameter.CREATE_CUSTOM_PALETTE, Boolean.TRUE);
			exporterXLS.setParameter(JExcelApiExporterParameter.IS_FONT_SIZE_FIX_ENABLED, Boolean.TRUE);
			exporterXLS.setParameter(JExcelApiExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
			exporterXLS.setParameter(JExcelApiExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
			exporterXLS.setParameter(JExcelApiExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.TRUE);
			exporterXLS.exportReport();
			exported.add(fName);
		} catch(Throwable e) {
			LOG.error("error at exporting " + filePath + " into .XLS file", e); //$NON-NLS-1$ //$NON-NLS-2$
			st = GenerationStatus.ERROR;
		}
		return st;
	}
	
	private GenerationStatus exportToRtf() {
		GenerationStatus st = GenerationStatus.OK;
		try {
			JRRtfExporter exporter = new JRRtfExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
			String fName = getPathComplete(".rtf"); //$NON-NLS-1$
			exporter.setParameter(JRExporterParameter.OUTPUT_FILE, new File(fName));
			exporter.exportReport();
			exported.add(fName);
		} catch(Throwable e) {
			LOG.error("error at exporting " + filePath + " into .RTF file", e); //$NON-NLS-1$ //$NON-NLS-2$
			st = GenerationStatus.ERROR;
		}
		return st;
	}
	
	/**
	 * Adds a separator only when it is missing. For example, a path of "out" with a name of "r"
	 * and ".pdf" gives "out/r.pdf" where the separator is "/", and "out/" gives the same result.
	 */
	private String getPathComplete(String fileExtension) {
		String p = filePath.endsWith(File.separator)?filePath:filePath.concat(File.separator);
		p = p.concat(fileName).concat(fileExtension);
		return p;
	}

	@Override
	public void setDocument(JasperPrint reportDocument) {
		print = reportDocument;
	}

	@Override
	public void setFilePath(String path) {
		filePath = path;
	}

	@Override
	public void setFileName(String fName) {
		fileName = fName;
	}
	
	@Override
	public List<String> getOutputFiles() {
		// Returns null instead of an empty list. Otherwise it returns the internal list itself,
		// which keeps growing if showResults is called again.
		return exported.isEmpty()?null:exported;
	}
}
