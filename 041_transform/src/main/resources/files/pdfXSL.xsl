<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a code coverage report XML into XSL-FO: each element gives a line with its name and
     attributes, indented by depth; non-blank text (e.g. source lines) is kept as written. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm" margin="1.5cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="9pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="6pt">Code Coverage Report</fo:block>
          <xsl:apply-templates select="*"/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="*">
    <fo:block start-indent="{count(ancestor::*) * 12}pt" space-before="2pt">
      <fo:inline font-weight="bold"><xsl:value-of select="local-name()"/></fo:inline>
      <xsl:for-each select="@*">
        <xsl:value-of select="concat('  ', local-name(), ': ', .)"/>
      </xsl:for-each>
    </fo:block>
    <xsl:apply-templates select="*|text()[normalize-space()]"/>
  </xsl:template>

  <xsl:template match="text()">
    <fo:block start-indent="{count(ancestor::*) * 12}pt" font-family="Courier" linefeed-treatment="preserve"
        white-space-treatment="preserve" white-space-collapse="false"><xsl:value-of select="."/></fo:block>
  </xsl:template>

</xsl:stylesheet>
