package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.xml.XmlElement;

/**
 * This kind of node property tests whether a certain given value is found in
 * the (PCDATA) content of the node. While testing, a certain relation has to be
 * given. 
 *
 */
public class ContentProperty extends XmlElementProperty{
    private String content;
    private BinaryRelation relation;

    /**
     * Creates a ContentProperty. Whenever used for testing, the content of a node
     * has to have a specific relation to the given string.
     * @param content which has to be found
     * @param relation the found string (trimmed) must hold this relation on the string.
     */
    public ContentProperty(String content, BinaryRelation relation){
        this.content = content;                
        this.relation = relation;
    }
    
    /**
     * This method tests whether the content of the node has the given relation to
     * the string content. If the node has no PCDATA content
     * the method will always return false.
     * Otherwise the data are trimmed bevor comparing.
     * @param elem the node that has to be tested for the relation
     * @return true if the node has a cahracter content and the representation 
     * has the given relation to <code>content</code>.
     */
    @Override
    public boolean isTrue(XmlElement elem) {
        // Only the element's text is trimmed, never the stored content, so blanks around the
        // stored content stay part of the comparison. Without PCDATA (null) the result is false.
        String cont = elem.getPCDATA();
        if (cont != null){                        
            
            return relation.inRelation(cont.trim(), content);            
        } 
            return false;        
        
    }

    
}
