package de.daltalia.abstracttools.xml;

import de.daltalia.abstracttools.Pair;
import de.daltalia.abstracttools.StringUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.Stack;

/**
 * This class is private way to write xml-documents. It can be
 * use with either a string, which leads to the path for the target file or
 * with a writer-object (for example an object of type StringWriter).
 * <br>The methods allow simple writing of Xml-Tags (full tags, opening and closing
 * tags, or even PC-Data).
 * If required, the output writes an indentation according to the depth in the
 * xml-tree. The size of the indentation can be adapted.
 * The writer is able to check whether the document is malformed.<br> It is
 * however not able to check whether the document fulfills a certain DTD or Schema.
 * When there occur several errors (<code>numberOfAllowedExceptions</code> is
 * reached), the whole writing process is aborted.<br>
 * While the writing process, the class produces a linked list of exceptions of
 * type MalformedXMLException. When the writer is closed, the remaining open
 * tags are reported in an error message.
 *
 */
public class XmlWriter {
    /**
     * If border size is not set to another value
     */    
    private static final int DEFAULT_BORDER_SIZE = 2; 
    /**
     * The number of blanks per depth layer in the file. Initial value is 2
     */    
    private int borderSize;   
    /**
     * The depth in the xml-tree (caused by opened tags). 
     */    
    private int depth;        
    /**
     * The output writer (either a real writer or a the FileWriter which is created by a fileName.
     */        
    private final Writer output;  
    /**
     * Used to check whether the opened tags comply with the closing tags.
     */        
    private final Stack stack;    
    /**
     * Is incremented while parsing to keep track of the current line.
     */        
    private int currentLineNumber;    
    /**
     * Is true if the last written content ended with a line break.
     */        
    private boolean onANewLine;   
    /**
     * Saves the encountered Exceptions.
     */            
    private final LinkedList<Exception> errorList;
    /**
     * Maximal number of allowed exceptions. As soon as this number is exceeded,
     * writing is aborted.
     */            
    private int numberOfAllowedExceptions;  
    /**
     * Has PCData already been written. If true, then there won't be an 
     * indentation set by the principal writing methods.
     */            
    private boolean pcDataWritten;  
    
    /**
     * Own MalformedXmlException which flushes the output written so far
     * to find errors easier.
     */                
    public class MalformedXmlException extends Exception{
        private static final long serialVersionUID = 1L;

        /**
         * Constructs a MalformedXmlException
         * @param msg the message
         */
        public MalformedXmlException(String msg)
        {
            super(msg);
           
            // Every construction flushes, including exceptions that are only stored in the error
            // list and never thrown. An IOException here is swallowed, so building the exception
            // never fails.
            try {
                // Flush so that the content written so far reaches the output medium.
                output.flush();
            } catch (IOException ex) {
                //Do nothing
            }
        }
    }
    /**
     * Creates an instance of the XmlWriter with a file name.
     * @param fileName of the target-file
     * @throws IOException
     */
    public XmlWriter(String fileName) throws IOException {       
        onANewLine = true;
        pcDataWritten = false;       
        errorList = new LinkedList<Exception>();
        numberOfAllowedExceptions = 1000;
        // The file is always wrapped in a BufferedWriter, so content reaches it only on flush(),
        // on close(), or when a MalformedXmlException is built.
        output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF8"));   
        borderSize = DEFAULT_BORDER_SIZE;
        depth = 0;
        stack = new Stack();
        // Line numbers start at 1, and each "\n" written through writeDirectly advances this
        // counter.
        currentLineNumber = 1;
    }    

    public XmlWriter(String fileName, String encoding) throws IOException {       
        onANewLine = true;
        pcDataWritten = false;       
        errorList = new LinkedList<Exception>();
        numberOfAllowedExceptions = 1000;
        // FileOutputStream is built before the encoding name is checked, so an unknown encoding
        // fails with an IOException after the target file is already created or truncated.
        output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), encoding));   
        borderSize = DEFAULT_BORDER_SIZE;
        depth = 0;
        stack = new Stack();
        currentLineNumber = 1;
    }    
    /**
     * Creates an instance of the XmlWriter with a writer-object.
     * @param writer which is used as output medium.
     * @throws IOException
     */
    public XmlWriter(Writer writer) throws IOException { 
        onANewLine = true;
        pcDataWritten = false;       
        errorList = new LinkedList<Exception>();
        numberOfAllowedExceptions = 1000;
        // The given writer is used without extra buffering, and close() closes it as well.
        output = writer;
        borderSize = DEFAULT_BORDER_SIZE;
        depth = 0;
        stack = new Stack();
        currentLineNumber = 1;
    }
    /**
     * Sets the size of indentation.
     * @param size The number of blank spaces per depth layer.
     */
    public void setIndentation(int size){
        // There is no range check. With 0 or a negative size no blanks are written, since
        // getBorder writes depth * size blanks.
        this.borderSize = size;
    }
    /**
     * Indeed, the is used to flush the output in order write xml-content into 
     * the output medium.
     * @throws IOException
     */
    public void flush() throws IOException{
        output.flush();
    }
    /**
     * Has to be used after the last write operation is done. This method checks
     * for remaining open tags.(Tags are then removed from the stack.)
     * @return the list of all errors, including one for non-closed tags if any exist
     * @throws IOException if closing the output file fails
     * @throws MalformedXmlException declared for malformed documents
     */
    public LinkedList close() throws IOException, MalformedXmlException{
        // The output is closed first, so open tags are reported only in the returned list and
        // never in the document.
        output.close();
        if (stack.size() > 0){
            String s = "";
            // Tags pop innermost first: after opening a and then b, the message lists "b, a". The
            // stack ends up empty.
            while (stack.size() > 0){
                Pair p = (Pair)stack.pop();
                s += p.getFirst();
                if (stack.size() > 0){
                    s += ", ";
                }
            }
            // This is added directly rather than via rememberException, so it never trips the
            // error limit and close() itself never throws MalformedXmlException.
            this.errorList.add(new MalformedXmlException("The following tags are still open: "+ s));
        }
        // This is the same list object that getErrors returns, not a copy.
        return this.errorList;
    }
    /**
     * Returns a list of all exceptions encountered so far.
     * @return a list of all exceptions
     */
    public LinkedList getErrors()
    {
        return errorList;
    }
    /**
     * Specifies how many errors are tolerated before a MalformedXmlException
     * is thrown and writing is aborted.
     * @param max maximal number of errors
     */
    public void setMaximalNumberOfErrors(int max)
    {
        // The limit trips only when the list size exceeds max. With max 0 the first recorded error
        // throws; with 1000 the 1001st does.
        this.numberOfAllowedExceptions = max;
    }
    /**
     * Test whether a Excpetion has been detected till now.
     * @return true if at least one error occured
     */
    public boolean errorDetected(){
        if (errorList.size() > 0){
            return true;
        }
        return false;
    }
    /**
     * Writes a String directly in XML-File.
     * @param content The text to be written.
     * @throws IOException
     */
    public void writeDirectly(String content) throws IOException {
        output.write(content);
        // Only "\n" is counted, so "\r\n" counts as one line and a lone "\r" as none.
        currentLineNumber += StringUtils.countAppearances(content, "\n");
        // This depends only on the last write. An empty string sets it to false, so the next
        // indented write starts with a line break.
        onANewLine = content.endsWith("\n");
    }
    /**
     * Writes a Xml-starttag to the document.
     * @param content The content of the Xml-tag e.g. 'note' to write a '&lt;note&gt;';
     * If '&lt;note/&gt;' is really needed, use <code>writeFullTag</code>
     * @param makeBorder If true, the write operation automatically sets an 
     * indentation according to the depth in the XML-tree. 
     * @throws IOException
     * @throws MalformedXmlException If too many errors have been encountered.
     */
    public void writeStartTag(String content, boolean makeBorder) throws IOException, MalformedXmlException{
        // removeBraces may record an error, or throw once the limit is passed; otherwise writing
        // goes on with the returned text.
        content = removeBraces(content).trim();
        
        // The name kept for matching is the text before the first blank, e.g. 'note id="1"' gives
        // 'note'. A tab does not split it.
        int spaceIndex = content.indexOf(' ');
        String qName;
        if (spaceIndex > 0) {
            qName = content.substring(0, spaceIndex);                    
        } else {
            qName = content;                    
        }
        
        if (makeBorder) {
            out(addOpeningBraces(content));
        } else {
            writeDirectly(addOpeningBraces(content));
        }
        // The tag is pushed after writing, so the stored line is the one the tag landed on,
        // including any line break out() just added.
        stack.push(new Pair<String,Integer>(qName,new Integer(currentLineNumber)));
        // Depth grows only after writing, so the start tag sits at its parent's indentation and
        // its children one level deeper.
        moreDepth();
        pcDataWritten = false; //There has no pcData been written since the open tag
    }
    /**
     * Writes a full Xml-tag into the document. This method is to be used for tags
     * which don't have paired tags. Following: Additional attributes are possible.
     <br>Examples are '&lt;border/&gt;', '&lt;br/&gt;' and '&lt;module file="alpha.mod"/&gt;'.<br>
     * @param content The text which lies between '&lt;' and '/&gt'. Spaces are
     * arbitraryly many possible. The writer doesn't check whether the content
     * fits to Xml needs.
     * @throws IOException
     * @throws MalformedXmlException If too many errors have been encountered.
     */
    public void writeFullTag(String content) throws IOException, MalformedXmlException {
        // Full tags touch neither the stack nor the depth, so they need no end tag.
        content = removeBraces(content).trim();
        out(addOpeningClosingBraces(content));
        this.pcDataWritten = false;
    }
    /**
     * Writes a Xml-starttag to the document and automatically sets an indentatnion according
     * to the depth.
     * @param content The content of the Xml-tag e.g. 'note' to write a '&lt;note&gt;';
     * If '&lt;note/&gt;' is really needed, use <code>writeFullTag</code>
     * @throws IOException
     * @throws MalformedXmlException If too many errors have been encountered.
     */
    public void writeStartTag(String content) throws IOException, MalformedXmlException{
        writeStartTag(content, true);
    }
    /**
     * Writes a Xml-endtag to the document.
     * @param content The content of the XML-tag e.g. 'note' to write a '&lt;/note&gt;';
     * @param makeBorder If true, the write operation automatically sets an indentatnion
     * according to the depth.
     * @throws IOException
     * @throws MalformedXmlException If too many errors have been encountered.
     */
    public void writeEndTag(String content, boolean makeBorder) throws IOException, MalformedXmlException{
        content = removeBraces(content).trim();
        if (stack.size() == 0){
            // With no open tag, nothing is written and the depth stays unchanged.
            this.rememberException(new MalformedXmlException("Trying to write closing tag " + content + " but stack is empty" + this.lineMsg()));
        } else {
            // A mismatched end tag still pops the open tag and is written under the given name, so
            // the enclosing tags stay paired. If the limit is passed, the pop has happened but the
            // tag is not written.
            Pair p = (Pair)stack.pop();
            String match = (String)p.getFirst();
            int lineNumberOfMatch = ((Integer)p.getLast()).intValue();
            if (!match.equals(content.trim())){
                this.rememberException(new MalformedXmlException("Opening tag " + match + "(which is at line "+ lineNumberOfMatch + ")" + "is not matched by closing tag " + content + this.lineMsg()));
            }
            // Depth drops before writing, so the end tag lines up with its start tag.
            lessDepth();

            if (makeBorder) {
                out(addClosingBraces(content));
            } else {
                writeDirectly(addClosingBraces(content));
            }        
        }
        this.pcDataWritten = false; //There has no pcData been written since the open tag
    }
    /**
     * Writes a Xml-endtag to the document and automatically sets an indentatnion
     * according to the depth, unless PCData has been written directly before.
     * @param content The content of the Xml-tag e.g. 'note' to write a '&lt;/note&gt;';
     * @throws IOException
     * @throws MalformedXmlException If too many errors have been encountered.
     */
    public void writeEndTag(String content) throws IOException, MalformedXmlException{                
        // After PCData the end tag follows the text with no break or indentation, giving e.g.
        // <a>text</a> on one line.
        if (pcDataWritten) {
            writeEndTag(content, false);
        } else {
            writeEndTag(content, true);
        }
    }
    /**
     * Writes a string as it is.
     * @param pcdata The string which should be written
     * @param makeBorder If true, the string is preceded by an indentation
     * according to the depth.
     * @throws IOException
     */
    public void writePCData(String pcdata, boolean makeBorder) throws IOException{
        // The text is written unchanged; characters such as '<' or '&' are not escaped.
        if (makeBorder) {
            out(pcdata);
        } else {
            writeDirectly(pcdata);
        }
        pcDataWritten = true;
    }
    /**
     * Writes a string as it is. It doesn't let any borders around the string.
     * That means that the following text is immediately attached to the the last character of pcdata
     * @param pcdata The string which should be written
     * @throws IOException
     */
    public void writePCData(String pcdata) throws IOException{
        writePCData(pcdata, false);
    }
    
    /**
     * Writes a string with indentation and treats it as PCData.
     * @param pcdata The string which should be written
     * @throws IOException
     */
    public void writeDirectIndent(String pcdata) throws IOException{
        out(pcdata);
        pcDataWritten = true;
    }
    /**
     * The principal output method. Writes a given string onto a new line and 
     * sets an indentation.
     * @param s the sting which should be written
     * @throws IOException
     */
    private void out(String s) throws IOException{
        // getBorder adds a line break only when the output is not already at the start of a line.
        writeDirectly(getBorder()+s);
    }
    /**
     * Helper-function which increases the depth by one. Necessary for increasing
     * the indentation
     */
    private void moreDepth(){
        depth++;
    }    
    /**
     * Helper-function which decreases the depth by one. Necessary for decreasing
     * the indentation
     */
    private void lessDepth(){
        // Depth never goes below zero.
        if (depth > 0){
            depth--;
        }
    }
    /**
     * Generates string of blank spaces in order to get an indentation onto the
     * left side of the written line.
     * @return The indentation
     */
    private String getBorder(){
        String s = "";
        if (!onANewLine) {
            s = "\n";
        }

        // The width is depth * borderSize blanks, e.g. depth 3 with size 2 gives 6.
        for (int i = 0; i < depth * borderSize; i++) {
            s += " ";
        }

        return s;
    }
    /**
     * Finds the content of a tag
     * @param tag the xml-tag starting with '&lt;' and ending with '&gt;'
     * @return the content of the tag.
     * @throws MalformedXmlException If too many errors have been encountered.
     */
    private String removeBraces(String tag) throws MalformedXmlException{        
        // At most one of each is stripped, in this order: leading '<', leading '/', trailing '>',
        // trailing '/'. So '</note>' gives 'note' and '<br/>' gives 'br'.
        tag = tag.trim();
        if (tag.startsWith("<")){
            tag = tag.substring(1);
        }
        if (tag.startsWith("/")){
            tag = tag.substring(1);
        }
        if (tag.endsWith(">")){
            tag = tag.substring(0,tag.length()-1);
        }
        if (tag.endsWith("/")){
            tag = tag.substring(0,tag.length()-1);
        }
        // A malformed name is recorded but still returned, so the caller goes on to write it.
        if (tag.startsWith("/") || tag.indexOf('<') >= 0 || tag.indexOf('>') >= 0 || tag.indexOf('\n') > 0){
            this.rememberException(new MalformedXmlException("Invalid tag " + tag + this.lineMsg()));
        }
        return tag;
        
    }

    /**
     * Adds opening braces to the content of a tag. This yields a vaild xml opening tag.
     * @param tag the string that is to be put into the opening tag
     * @return the tag starting with '&lt;' and ending with '&gt;'.
     */
    private String addOpeningBraces(String tag){                
        tag = "<" + tag;
        tag = tag + ">";
        return tag;
    }
    /**
     * Adds opening and closing tag braces to the content of a tag. This yields
     * a vaild xml opening-closing tag (for instance, "<br/>".
     * @param tag The string that is to be put into the opening/closing tag.
     * @return the tag starting with '&lt; 'and ending with '/&gt;'.
     */
    private String addOpeningClosingBraces(String tag){                
        tag = "<" + tag;
        tag = tag + "/>";
        return tag;
    }
    /**
     * Adds closing tag braces to the content of a tag. This yields a vaild xml
     * closing tag.
     * @param tag the string that is to be put into the closing tag
     * @return the tag starting with '&lt;/' and ending with '&gt;'.
     */

    private String addClosingBraces(String tag){
        tag = "</" + tag;
        tag = tag + ">";

        return tag;
    }
    private void rememberException(Exception e) throws MalformedXmlException{
        this.errorList.add(e);
        // The error that passes the limit stays in the list. The thrown "Too many errors."
        // exception is not added.
        if (this.errorList.size() > this.numberOfAllowedExceptions){
            throw(new MalformedXmlException("Too many errors."));
        }
    }
    private String lineMsg(){
        // This is the current line count, where output goes next, not the line where an offending
        // tag was opened.
        return " in line " + this.currentLineNumber + ".";
    }
    
    
}
