<?xml version="1.0" encoding="UTF-8"?>
<!-- Same report as pdfXSL.xsl (resolved beside this file). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="pdfXSL.xsl"/>
</xsl:stylesheet>
