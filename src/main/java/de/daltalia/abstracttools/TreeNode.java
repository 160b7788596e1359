package de.daltalia.abstracttools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This class represents general (not necessarily binary) trees. The children of a TreeNode are typically
 * ordered with respect to their occurence in a LinkedList. Hence, iterating over the children respects
 * this order. Addition methods for children respect this order as well.
 * Each node is created with a name and an object, called this node's "value". If desired, using this class,
 * the user does never have to worry about children's parents, since this is all done internally. TreeMutator
 * objects can be applied to the whole subtree below a node.
 */

public class TreeNode {

/**
 * This constructor creates a new TreeNode. The parameter <I>name</I> must not contain <code>'/'</code>.
 *
 * @param name  The name for the new TreeNode.
 * @param value The value for the new TreeNode.
 */
    public TreeNode(String name, Object value) {
        // Names may not contain '/', because that is the separator the hidden-aware lookups pass
        // to StringUtils.
        if ( (name != null) && name.indexOf('/') >= 0) {
            throw new RuntimeException("The name of a TreeNode may not contain \"/\".");
        }
        children = new LinkedList<TreeNode>();
        this.numberOfSubNodes = 0;
        this.numberOfVisibleSubNodes = 0;
        // A null name becomes the empty string, so later comparisons never see null here.
        if (name != null) {
            this.name = name;
        } else {
            this.name = "";
        }
        this.value = value;
        parent = null;
        hidden    = false;
        // A node without children starts at 0. Each later change recomputes this as one more than
        // the deepest child.
        leafDepth = 0;                                                               
    }

/**
 * This method returns the name of a TreeNode.
 *
 * @return The name of this tree node as a string.
 */
    public String getName() {
        return name;
    }

/**
 * This method returns the basic name of a TreeNode, i.e., its name without the name copy
 * extension built from <CODE>nameCopyPrefix</CODE> and <CODE>nameCopyPostfix</CODE>.
 *
 * @return The basic name of this tree node.
 */
    public String getBasicName () {
        // Example: "item-nameCopy-[2]" yields "item". A name that lacks the prefix or the postfix,
        // or whose bracketed part is not an integer, is returned unchanged.
        int i = name.indexOf(nameCopyPrefix);
        if (i >= 0) {
            int j = name.indexOf(nameCopyPostfix);
            if (j >= 0) {
                String n = name.substring(i + nameCopyPrefix.length(), j);
                try {
                    int k = Integer.parseInt(n);    
                    // Unlike getCopyNumber, which accepts only positive numbers, a copy number of
                    // 0 is stripped here as well.
                    if (k >= 0) {
                        return name.substring(0, i);
                    }
                } catch (NumberFormatException nfe) {
                    ;
                }
            } 
        }
        return name;
    }                

/**
 * This method returns the value of a TreeNode.
 *
 * @return The value of this tree node.
 */
    public Object getValue() {
        return value;
    }

/**
 * This method returns the depth of this TreeNode in a hierarchical structure.
 * Opposite to <code>getDepth()</code>, this method does not count those levels
 * marked as <code>hidden</code>.
 * In particular, the depth of nodes marked as hidden, is equal to the depth of their parent
 * nodes.
 *
 * @return The depth of the TreeNode as an integer.
 */  
    public int getDepthExcludeHidden() {
        if (parent == null) {
            return 0;
        } else {
            if (hidden) {
                return parent.getDepthExcludeHidden();
            } else {
                return 1 + parent.getDepthExcludeHidden();
            }            
        }
    }

/**
 * This method returns the depth of this TreeNode in a hierarchical structure.
 *
 * @return The depth of the TreeNode as an integer.
 */
    public int getDepth() {
        // This walks to the root on every call, so the cost is linear in the depth.
        if (parent == null) {
            return 0;
        } else {
            return 1 + parent.getDepth();
        }
    }

/**
 * This method returns the maximal depth of all leaves below this TreeNode
 * in the corresponding tree.
 *
 * @return The depth of the subtree of this TreeNode as an integer.
 */
    public int getSubTreeDepth() {
        // This is a cached value, refreshed by upwardsPropagateLeafDepth whenever children are
        // added, replaced or removed.
        return leafDepth;
    }

/**
 * This method returns a child of a TreeNode identified by name. Note, that
 * a '*' returned by <CODE>getName</CODE> is a wildcard and matches everything.
 * In particular, a '*' stored in the tree is found if a string query is given.
 * A TreeNode is never the child of itself, even if its name equals its own.
 *
 * @param name The name that a TreeNode must have to be returned.
 * @return The first child of this TreeNode with a certain name.
 * @see TreeNode#getName()
 * @see TreeNode#getChildWithNameExcludeHidden()
 * @see TreeNode#getSuccessorWithName()
 */
    public TreeNode getChildWithName(String name) {
        TreeNode child;
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
        {
             child = (TreeNode) iterator.next();
            // The wildcard works one way only: a child named "*" matches every query, while a
            // query of "*" finds only such a child. A null query returns the first "*" child, or
            // null.
            if (child.getName().equals(name) || child.getName().equals("*"))
            {
                return child;
            }
        }
        return null;
    }

/**
 * This method returns a child of a TreeNode identified by name. This method
 * differs form <CODE>getChildWithName</CODE> in that it takes care of the <code>hidden</code>-Attribute.
 *
 * @param name The name that a TreeNode must have to be returned.
 * @return The first child of this TreeNode with a certain name.
 * @see TreeNode#getName()
 * @see TreeNode#getChildWithName()
 * @see TreeNode#getSuccessorWithName()
 */
    public TreeNode getChildWithNameExcludeHidden(String name) {
        ListIterator iter = children.listIterator(0);
        while (iter.hasNext()) {
            TreeNode tn = (TreeNode)iter.next();
            if (tn.hidden) {
                String start = StringUtils.getNextField(name, "/");
                if ((start != null) && (start.equals(tn.getName()))) {
                    return tn.getChildWithNameExcludeHidden(StringUtils.eatNextField(name, "/"));
                }
            } else {
                if (tn.nameEquals( name)) {
                    return tn;
                } 
            }
        }
        return null;
    }

/**
 * This method returns a child of a TreeNode identified by the value of the child. This method
 * uses the method <code>equals</code> of the values in order to decide whether
 * a particular child has the desired value or not.
 *
 * @param o The value that a TreeNode must have to be returned.
 * @return The first child of this TreeNode with a certain object as value.
 * @see TreeNode#getChildWithValueExcludeHidden()
 * @see java.lang.Object
 */
    public TreeNode getChildWithValue(Object o) {
        TreeNode child;
        Object childVal;
        for (Iterator iterator = children.iterator(); iterator.hasNext();)
        {
             child = (TreeNode) iterator.next();
             childVal = child.getValue();
             // Children with a null value are never returned, and a null query never matches.
             if ((childVal != null) && childVal.equals(o)) {
                 return child;
             }
         }
        return null;
    }

/**
 * This method returns a child of a TreeNode identified by the value of the child. This method
 * differs form <CODE>getChildWithValue</CODE> solely in that is takes care of the <code>hidden</code>-Attribute.
 *
 * @param o The value that a TreeNode must have to be returned.
 * @return The first child of this TreeNode with a certain object as value.
 * @see TreeNode#getChildWithValue()
 * @see java.lang.Object
 */
    public TreeNode getChildWithValueExcludeHidden (Object o) {
        ListIterator iter = children.listIterator(0);
        while (iter.hasNext()) {
            TreeNode child = (TreeNode)iter.next();
            // A hidden child is transparent: its own children are searched in its place, and it is
            // never matched itself.
            if (child.hidden) {
                TreeNode n = child.getChildWithValueExcludeHidden(o);
                if (n != null) {
                    return n;
                }
            } else {
                if ((child.getValue() != null) && child.getValue().equals(o)) {
                    return child;
                } 
            }
        }
        return null;
    }

/**
 * This method returns the first successor (in depth first order) of a TreeNode identified by name. 
 * Note, that a '*' returned by <CODE>getName</CODE> is a wildcard and matches everything.
 * In particular, a '*' stored in the tree is found if a string query is given.
 * <p>
 * In unlike to <code>getChildWithName</code> it is possible that a TreeNode is its own successor.
 *
 * @param name The name that a TreeNode must have to be returned.
 * @return The first successor (in depth first order) of a TreeNode identified by name.
 * @see TreeNode#getChildWithName()
 * @see TreeNode#getSuccessorWithNameExcludeHidden()
 */
    public TreeNode getSuccessorWithName(String name) {
        ListIterator iter = children.listIterator(0);
        TreeNode candidate;
        // This node is matched with plain equals, so the wildcard does not apply to it. Its
        // children go through nameEquals.
        if (this.name.equals(name)) {
            return this;   // the node itself is also subnode of itself!!!
        }
        while (iter.hasNext()) {
            TreeNode tn = (TreeNode)iter.next();
            if (tn.nameEquals( name)) {          // this condition precedes in order to
                return tn;                                        // handle *-characters!!
            }
            candidate = tn.getSuccessorWithName(name);
            if (candidate != null) {
                return candidate;
            }
        }
        return null;
    }

/**
 * This method returns the first successor (in depth first order) of a TreeNode identified by name. 
 * This method differs form <CODE>getSuccessorWithName</CODE> in that it
 * takes care of the <code>hidden</code>-Attribute.
 *
 * @param name The name that a TreeNode must have to be returned.
 * @return The first successor (in depth first order) of a TreeNode identified by name.
 * @see TreeNode#getChildWithNameExcludeHidden()
 * @see TreeNode#getSuccessorWithName()
 */
    public TreeNode getSuccessorWithNameExcludeHidden(String name) {
        ListIterator iter = children.listIterator(0);
        TreeNode n;
        if (this.name.equals(name)) {
            return this;   // the node itself is also subnode of itself!!!
        }
        while (iter.hasNext()) {
            TreeNode tn = (TreeNode)iter.next();
            if (tn.hidden) {
                String start = StringUtils.getNextField(name, "/");
                if ((start != null) && (start.equals(tn.getName()))) {
                    n = tn.getSuccessorWithNameExcludeHidden(StringUtils.eatNextField(name, "/"));
                    if (n != null) {
                        return n;
                    }
                }
            } else {
                if (tn.nameEquals( name)) {                                    // this
                    return tn;                                                  // condition precedes in order to
                } else {
                    n = tn.getSuccessorWithNameExcludeHidden(name);            // handle *-characters!!
                    if (n != null) {
                        return n;
                    }
                }
            }
        }
        return null;
    }

/**
 * This method returns all successor-nodes (in depth first order) of a TreeNode, including the
 * node itself, which match a particular predicate. The matching criterion is expressed in terms
 * of a <CODE>UnaryRelation</CODE> object <I>r</I>, i.e., a node
 * <I>n</I> is returned if <I>r.inRelation(n)</I> evaluates to true.
 *
 * @param r The property that must be matched by a TreeNode to be returned.
 * @return A LinkedList of all successors of a TreeNode matching the criterion.
 * @see TreeNode#getSuccessorWithName()
 * @see TreeNode#getSuccessorWithNameExcludeHidden()
 * @see UnaryRelation#inRelation(Object o)
 */
    public LinkedList<TreeNode> getSuccessorsWithProperty(UnaryRelation r) {
        LinkedList<TreeNode> l = new LinkedList<TreeNode>();
        getSuccessorsWithProperty(r, l);
        return l;
    }                           

/**
 * This helper method (see getSuccessorsWithProperty) actually fills the list from the
 * above recursively.
 *
 * @param r The property that must be matched by a TreeNode to be added.
 * @param l The list collecting all successors of a TreeNode matching the criterion.
 * @see TreeNode#getSuccessorsWithProperty(UnaryRelation r)
 */
    private void getSuccessorsWithProperty(UnaryRelation r, LinkedList<TreeNode> l) {
        // This is pre-order: a node is added before its descendants, and one list is shared across
        // the whole recursion.
        if   (r.inRelation(this)) {
              l.add(this);
        }
        for(TreeNode c: children)
        {
            c.getSuccessorsWithProperty(r,l);
        }
    }

/**
 * This method returns all successor-nodes (in depth first order) of a TreeNode whose
 * basic name matches the query string.
 *
 * @param name The basic name that a TreeNode must have to be returned.
 * @return A LinkedList of all successors of a TreeNode matching the criterion.
 * @see TreeNode#getBasicName()
 */ 
    public LinkedList<TreeNode> getSuccessorsWithBasicName(String name) {
        LinkedList<TreeNode> l = new LinkedList<TreeNode>();
        // getCopyNumber >= 0 accepts the exact name and any positive copy of it.
        if (getCopyNumber(name) >= 0) {
            l.add(this);
        }
        Iterator<TreeNode> iter = children.listIterator(0);
        while (iter.hasNext()) {
            TreeNode tn = iter.next();
            l.addAll(tn.getSuccessorsWithBasicName(name));
        }
        return l;
    }                                                       

/**
 * This method returns the successors with a basic name <I>n</I> who
 * have minimal distance to this TreeNode.
 *
 * @param name The basic name that a TreeNode must have to be returned.
 * @return A LinkedList of successors of this TreeNode of minimal distance with basic names <I>n</I>.
 */
    public LinkedList<TreeNode> getNearestSuccessorsWithBasicName(String name) {
          class BasicNameRelation extends BinaryRelation {
              public BasicNameRelation() {
              }
              public boolean inRelation(Object a, Object b) {
                  TreeNode a1 = (TreeNode) a;
                  String bn = (String) b;
                  if (a1.getBasicName().equals(bn)) {
                      return true;
                  } else {
                      return false;
                  }
              }
          }
          // Matches compare getBasicName with the query exactly, so copies "x-nameCopy-[n]" count
          // as "x". Only the matches at the smallest distance are returned, with this node itself
          // at distance 0.
          return breadthFirstSearch (new BasicNameRelation(), name);
    }

/**
 * This method is based on <code>getDepth</code> and the fact, that the maximum depth of all
 * subTrees is stored for each node in the variable <code>leafDepth</code>. Therefore,
 * it is safe to run through all possible distances and find all elements with such a specific
 * distance.
 *
 * @param r The criterion for selecting TreeNodes.
 * @param o The element to find in the successors of this TreeNode.
 * @return The matching successors of minimal distance to this TreeNode.
 * @see TreeNode#getElementsInDistance(BinaryRelation, Object, int)
 */
    public LinkedList<TreeNode> breadthFirstSearch(BinaryRelation r, Object o) {
        LinkedList<TreeNode> results = new LinkedList<TreeNode>();
        int i = 0;
        // Distances are tried from 0 upward, so this node wins if it matches, then its children,
        // and so on. All matches at the first non-empty distance come back together. Each round
        // walks the subtree again down to that distance, so the cost grows with size times depth.
        // No successor lies deeper than leafDepth; where it exceeds the real depth by one, the
        // extra round just yields an empty list.
        while ((results.size() == 0) && (i <= leafDepth)) {
            results = getElementsInDistance (r, o, i);
            i++;
        }
        return results;
    }

/**
 * This method returns those successors of a TreeNode which match
 * the query w.r.t. a binary relation and have a certain distance <I>distance</I> from this node.
 *
 * @param r The criterion for selecting TreeNodes.
 * @param o The element to find in the successors of this TreeNode.
 * @param distance The distance of the successors from this TreeNode.
 * @return The matching successors in the given distance.
 */
    public LinkedList<TreeNode> getElementsInDistance(BinaryRelation r, Object o, int distance) {
        LinkedList<TreeNode> l = new LinkedList<TreeNode>();
        // Distance 0 tests only this node. A negative distance never reaches 0 and ends with an
        // empty list after walking the whole subtree.
        if (distance == 0) {
            if (r.inRelation(this, o)) {
                l.add(this);
            }
            return l;
        }
        for(TreeNode child: children)
        {
            l.addAll(child.getElementsInDistance(r, o, distance - 1));            
        }
        return l;
    }                           

/**
 * This method returns the position of a certain child of a TreeNode identified by name with respect to the order in the
 * list of children. Again, the name '*' is taken as the regular expression for arbitrary TreeNodes, i.e., a '*' name is
 * found if one enters a different parameter and vice versa. The returned number is the number of the first matching
 * child in the ordered list of children. If no child with a matching name exists,
 * the value -1 is returned. A TreeNode itself matches its own name, but it is not its own child!!
 *
 * @param name The name that a TreeNode must have to be returned.
 * @return The position of the first matching child as an integer.
 */
    public int getPositionOfChild(String name) {
        ListIterator iter = children.listIterator(0);
        int count = 0;
        while (iter.hasNext()) {
            TreeNode tn = (TreeNode)iter.next();
            // nameEquals treats "*" on either side as a match, so a query of "*" returns 0
            // whenever there are children. The query must not be null.
            if (tn.nameEquals( name))  {
                return count;
            }
            count++;
        }
        return -1;
    }

/**
 * This method returns the position of a certain child of a TreeNode with respect to the order in the
 * list of children. The returned number is the number of the child in the
 * ordered list of children. If the TreeNode is not a child of this TreeNode,
 * the value -1 is returned.
 *
 * @param child The TreeNode to be searched for.
 * @return The position of the matching child as an integer.
 */
    public int getPositionOfChild(TreeNode child) {
        int i = 0;
        for(TreeNode c: children) {
            // This compares by reference, so a distinct node with an equal name is not found.
            if (c == child) {
                return i;
            } else {
                i++;
            }
        }
        return -1;
    }

/**
 * This method returns the position of a certain child of a TreeNode identified by name with respect to the order in the
 * list of children. Similarily to <code>getPositionOfChild</code>, but children with a <code>hidden</code>
 * attribute are respected. If no child with a matching name exists,
 * the value -1 is returned. A TreeNode itself matches its own name, but it is not its own child!!
 *
 * @param name The name that a TreeNode must have to be returned.
 * @return The position of the first matching child as an integer.
 * @see TreeNode#getPositionOfChild(String)
 */
    public int getPositionOfChildExcludeHidden(String name) {
        ListIterator iter = children.listIterator(0);
        int count = 0;
        while (iter.hasNext()) {
            TreeNode tn = (TreeNode)iter.next();
            if (tn.hidden) {
                String start = StringUtils.getNextField(name, "/");
                if ((start != null) && (start.equals(tn.getName()))) {
                    int subPos = tn.getPositionOfChildExcludeHidden(StringUtils.eatNextField(name, "/"));
                    if (subPos >= 0) {
                        return count + subPos;
                    } else {
                        count = count + tn.getNumberOfSubNodesExcludeHidden();
                        continue;  // constant heuristical optimization - maintain number of visible subnodes!
                    }
                }
           } else {
                if (tn.nameEquals( name)) {
                    return count;
                }
                count++;
            }
        }
        return -1;
    }

/**
 * This method returns a boolean value indicating whether this TreeNode
 * has a parent, i.e., is a child node or root of the tree structure.
 *
 * @return True if this TreeNode has a parent, false otherwise.
 */
    public boolean hasParent() {
        if (parent != null) {
            return true;
        } else {
            return false;
        }
    }

/**
 * This method returns a boolean value indicating whether this TreeNode
 * has a parent with the name <I>name</I>.
 *
 * @param name The name that this TreeNode's parent must have.
 * @return True if this TreeNode has a parent with the name <I>name</I>, false otherwise.
 */
    public boolean hasParentWithName(String name) {
        TreeNode parent = getParent();
        if (parent != null) {
            if (parent.name != null) {
                return parent.name.equals(name);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


/**
 * This method returns a boolean value indicating whether this TreeNode
 * has an ancestor with the name <I>name</I>.
 *
 * @param name The name that this TreeNode's ancestor must have.
 * @return True if this TreeNode has an ancestor with the name <I>name</I>, false otherwise.
 */
    public boolean hasAncestorWithName(String name) {
        if (name == null) {
            return false;
        }
        TreeNode parent = getParent();
        if (parent != null) {
            // Only strict ancestors are checked, with exact equality. Neither this node's own name
            // nor wildcards count.
            if (name.equals(parent.name)) {
                return true;
            } else {
                return parent.hasAncestorWithName(name);
            }
        } else {
            return false;
        }
    }

/**
 * This method returns a boolean value indicating whether this TreeNode
 * matches a certain property, i.e., the node is a true argument
 * of the accompanying unary relation object for this property.
 *
 * @param r The unary relation representing the property.
 * @return True if the TreeNode fulfills the propert, false otherwise.
 * @see UnaryRelation
 */
    public boolean hasProperty(UnaryRelation r) {
        return r.inRelation(this);
    }

/**
 * This method returns a boolean value indicating whether this TreeNode's parent
 * matches a certain property, i.e., the parent node is a true argument
 * of the accompanying unary relation object for this property.
 *
 * @param r The unary relation representing the property.
 * @return True if the parent TreeNode fulfills the propert, false otherwise.
 * @see UnaryRelation
 */
    public boolean parentHasProperty(UnaryRelation r) {
        TreeNode parent = getParent();
        if (parent != null) {
            return parent.hasProperty(r);
        } else {
            return false;
        }
    }

/**
 * This method returns a boolean value indicating whether this TreeNode or one of its
 * ancestors has a property in a uniform-hierarchical structure. The property is given as
 * a unary relation <I>r</I>.
 *
 * @param r The unary relation representing the property.
 * @return true This Tree node or one of its ancestors has a property, false otherwise.
 * @see UnaryRelation
 */
    public boolean ancestorHasProperty(UnaryRelation r) {
        // Despite the name, this node itself is tested first.
        if (r.inRelation(this)) {
            return true;
        } else {
            TreeNode parent = getParent();
            if (parent != null) {
                return parent.ancestorHasProperty(r);
            } else {
                return false;
            }
        }
    }                                                       

/**
 * This method returns a boolean value indicating whether at least one of this TreeNode's children
 * has a property in a uniform-hierarchical structure. The property is given as a unary relation <I>r</I>.
 *
 * @param r The unary relation representing the property.
 * @return true If on of the children of this TreeNode has a property, false otherwise.
 * @see UnaryRelation
 */
    public boolean childHasProperty(UnaryRelation r) {
        TreeNode child;
        for (Iterator iterator = getChildren().iterator(); iterator.hasNext();)
        {
             child = (TreeNode) iterator.next();
             if (child.hasProperty(r)) {
                 return true;
             }
        }
        return false;
    }

/**
 * This method returns a boolean value indicating whether this Node or at lest one of its successors
 * has a property in a uniform-hierarchical structure (in particular the relation is reflexive). The property is given as a unary relation <I>r</I>.
 *
 * @param r The unary relation representing the property.
 * @return True if on of the successors (including itself!) of this TreeNode has a property, false otherwise.
 * @see UnaryRelation
 */
    public boolean successorHasProperty(UnaryRelation r) {
        if (r.inRelation(this)) {
            return true;
        } else {          
           TreeNode child;
            for (Iterator iterator = getChildren().iterator(); iterator.hasNext();)
            {
                 child = (TreeNode) iterator.next();
                 if (child.successorHasProperty(r)) {
                     return true;
                 }
            }
            return false;
        } 
    }
    
/**
 * This method returns a boolean value indicating whether this TreeNode
 * has a child with a name that is compatible in the sense of <CODE>nameEquals</CODE>
 * with the parameter string.
 *
 * @param name The name that a TreeNode must have to be returned.
 * @return True if this TreeNode has a child with the given name, false otherwise.
 * @see java.lang.String
 */
    public boolean hasChildWithName(String name) {
        // The match is wildcard-aware through nameEquals, and a null name throws.
        if (getPositionOfChild(name) != -1) {
            return true;
        } else {
            return false;
        }
    }

/**
 * This method returns a boolean value indicating whether this TreeNode
 * has a particular TreeNode among its children.
 *
 * @param node The node to be found among this TreeNode's children.
 * @return True if this TreeNode has a certain child, false otherwise.
 */
    public boolean hasChild(TreeNode node) {
        Iterator iterator = getChildren().iterator();
        TreeNode child;
        do
        {
            // This is an identity comparison; the loop ends at the first reference equal to node.
            if (!iterator.hasNext())
            {
                return false;
            }
        }
        while (node != (child = (TreeNode)iterator.next()));

        return true;
    }

/**
 * This method returns a boolean value indicating whether this TreeNode
 * has a child with a name that is compatible in the sense of <CODE>nameEquals</CODE>
 * with the parameter string <I>name</I>. It differs from <CODE>hasChildWithName()</CODE> in the way that
 * it takes care of TreeNodes marked as <code>hidden</code>.
 *
 * @param name The name that a TreeNode must have to be returned.
 * @return True if this TreeNode has a child with that name, false otherwise.
 * @see java.lang.String
 * @see TreeNode#hasChildWithName()
 * @see TreeNode#hide()
 */
    public boolean hasChildWithNameExcludeHidden(String name) {
        if (getPositionOfChildExcludeHidden(name) != -1) {
            return true;
        } else {
            return false;
        }
    }

/**
 * This method returns a boolean value indicating whether this TreeNode
 * has a child with a value <I>o</I> according to the <code>equals</code>
 * method of the class <CODE>Object</CODE>.
 *
 * @param o The value that a TreeNode must have to be returned.
 * @return True if this TreeNode has a child with an appropriate value, false otherwise.
 * @see java.lang.Object
 */
    public boolean hasChildWithValue(Object o) {
        if (getChildWithValue(o) != null) {
            return true;
        } else {
            return false;
        }      
    }

/**
 * This method returns a boolean value indicating whether this TreeNode
 * has a child with a value <I>o</I> according to the <code>equals</code>
 * method of the class <CODE>Object</CODE>. This method
 * differs form <CODE>hasChildWithValue(Object o)</CODE> in that is takes care of the <code>hidden</code>-Attribute.
 *
 * @param o The value that a TreeNode must have to be returned.
 * @return True if this TreeNode has a child with an appropriate value, false otherwise.
 * @see java.lang.Object
 * @see TreeNode#hasChildWithValue()
 */
    public boolean hasChildWithValueExcludeHidden(Object o) {
        if (getChildWithValueExcludeHidden(o) != null) {
            return true;
        } else {
            return false;
        }      
    }


/**
 * This method returns a child of this TreeNode (not taking children marked as <code>hidden</code> into account)
 * respecting a certain (ordered) position in the list of children. If no such child is found,
 * <code>null</code> is returned.
 *
 * @param position The position of the child that is returned (counting starts with zero).
 * @return The child at a certain position.
 */
    public TreeNode getChildAtPositionExcludeHidden(int position) {
        ListIterator iter = children.listIterator(0);
        int count = 0;
        while (iter.hasNext() && (count <= position)) {
            TreeNode tn = (TreeNode)iter.next();
            if (tn.hidden) {
                TreeNode n = tn.getChildAtPositionExcludeHidden(position - count);
                if (n != null) {
                    return n;
                } else {
                    count = count + tn.getNumberOfChildrenExcludeHidden();
                    continue;// constant heuristical optimization - maintain number of visible subnodes!
                }
            } else {
                if (count == position) {
                    return tn;
                } else {
                    count++;
                }          
            }
        }
        return null;
    }

/**
 * This method returns a child of this TreeNode respecting a certain (ordered) position in the
 * list of children. The return value is <code>null</code> iff the line
 * <code>position >= 0 && position< getNumberOfChildren()</code> returns false, i.e., <I>position</I> is not valid.
 *
 * @param position The position of the child that is returned (counting starts with zero).
 * @return The child at a certain position.
 */
    public TreeNode getChildAtPosition(int position) {
        // Out-of-range positions give null instead of an exception. LinkedList.get walks the list,
        // so the cost is linear in position.
        if ((position >= 0) && (position < children.size())) {
            return children.get(position);
        }
        return null;
    }

/**
 * This method returns the (ordinary) parent of this TreeNode, not taking <CODE>hidden</CODE> nodes
 * into account.
 *
 * @return The parent of this TreeNode.
 */
    public TreeNode getParentExcludeHidden() {
        if (parent != null) {
            // This skips any run of hidden ancestors. It returns null if all ancestors up to the
            // root are hidden.
            if (parent.hidden) {
                return parent.getParentExcludeHidden();
            } else {
                return parent;
            }
        } else {
            return null;
        }
    }

/**
 * This method returns the parent of this TreeNode.
 *
 * @return The parent of this TreeNode.
 */
    public TreeNode getParent() {
        return parent;
    }

/**
 * This method returns the root node of the tree of this TreeNode.
 *
 * @return The root of this TreeNode.
 */
    public TreeNode getRoot() {
        if (getParent() == null) {
            return this;
        } else {
            return getParent().getRoot();
        }
    }

/**
 * This method returns the number of all data fields under this TreeNode,
 * i.e., not including possible ancestors and the value of the current TreeNode.
 * The returned number is constant time, since it is updated by addition/removal of children.
 *
 * @return The number of subnodes as an integer.
 */
    public int getNumberOfSubNodes() {
        // This is a cached count of all descendants, this node excluded, kept current by the add,
        // replace and remove methods. Example: a root with two leaf children and one grandchild
        // has 3.
        return numberOfSubNodes;
    }

/**
 * This method returns the number of all data fields under this TreeNode,
 * i.e., not including possible ancestors and the value of the current TreeNode.
 * The returned number is constant time, since it is updated by addition/removal of children.
 * The hidden levels of the tree are neglected, i.e., the method returns the number of subnodes
 * as it would if the tree embedded in a high level tree with a different structure.
 *
 * @return The number of subnodes (excluding hidden nodes) as an integer.
 */
    public int getNumberOfSubNodesExcludeHidden() {
        return numberOfVisibleSubNodes;
    }

/**
 * This method returns a certain sub tree (represented by its root node) that is addressed in a
 * relative (with respect to this TreeNode) manner using a path-like query in form of a string, where
 * the member fields are separated by a delimiter <I>sep</I>. The names used are represented by <code>TreeNode.getName</code>. In particular,
 * (a) the '*'-names are treated as the regular expression for the 'arbitrary name', and
 * (b) The name "..' represents the ancestor-functionality, i.e., it brings one step up in the hierarchical structure.
 * (c) If a path starts with the seperator <I>sep</I>, it is taken as absolute and the children of the root are searched.
 * <p>
 * If the parameter is not found in the tree, then the return value is 'null'.
 *
 * @param path The path of the tree node that is requested (relative path to this node).
 * @param sep The delimiter of the several path items.
 * @return The node addressed by the path.
 * @see TreeNode#getName()
 */
    public TreeNode getRelativeNodeFromStringPath(String path, String sep) {
        if (path != null) {
            // A blank path, including one of spaces only, addresses this node. This is also where
            // the recursion ends once all fields are consumed.
            if (path.trim().equals("")) {
                return this;
            } else {
                if (path.trim().startsWith(sep)) {
                    return getRoot().getRelativeNodeFromStringPath(StringUtils.eatNextField(path, sep), sep);
                } else {
                    String next = StringUtils.getNextField(path, sep);
                    TreeNode nextNode;
                    if (next.equals("..")) {
                        // At the root the parent is null, so ".." there makes the lookup return
                        // null.
                        nextNode = getParent();
                    } else {
                        // getChildWithName lets a child stored as "*" stand for any segment. A "*"
                        // in the path, however, matches only a child literally named "*".
                        nextNode = getChildWithName(next);  
                    }
                    if (nextNode != null) {
                        return nextNode.getRelativeNodeFromStringPath(StringUtils.eatNextField(path, sep), sep);
                    }
                }
            }
        }
        return null;
    }

/**
 * This method returns a certain sub tree (represented by its root node) that is addressed in a
 * relative (with respect to this TreeNode) manner using a path-like query in form of a string, where
 * the member fields are numbers are separated by a delimiter <I>sep</I>. Hence, the path <I>path</I>
 * is a list of integers representing numbered children of a TreeNode.
 * <p>
 * If the parameter is not found in the tree, then the return value is 'null'.
 *
 * @param path The path of the tree node that is requested (relative path to this node).
 * @param sep The delimiter of the several path items.
 * @return The node addressed by the path.
 */
    public TreeNode getRelativeNodeFromNumberPath(String path, String sep) {
        if (path != null) {
            if (path.trim().equals("")) {
                return this;
            } else {
                if (path.trim().startsWith(sep)) {
                    return getRoot().getRelativeNodeFromNumberPath(StringUtils.eatNextField(path, sep), sep);
                } else {
                    String next = StringUtils.getNextField(path, sep);
                    TreeNode nextNode;
                    if (next.equals("..")) {
                        nextNode = getParent();
                    } else {
                        try {
                            // A segment that is not an integer prints the full path to standard
                            // error and rethrows. An integer out of range yields null through
                            // getChildAtPosition.
                            nextNode = getChildAtPosition(new Integer(next).intValue()); 
                        } catch (NumberFormatException exc) {
                            System.err.println(">>"+path+"<<");
                            throw exc;
                        }
                    }
                    if (nextNode != null) {
                        return nextNode.getRelativeNodeFromNumberPath(StringUtils.eatNextField(path, sep), sep);
                    }
                }
            }
        }
        return null;
    }

/**
 * This method returns a set of sub trees (= TreeNodes) addressed in a
 * relative (with respect to this TreeNode) manner using a path-like query in form of a string, where
 * the member fields are separated by a delimiter <I>sep</I>. The names used are represented by <code>TreeNode.getName</code>. In particular,
 * (a) the '*'-names are treated as the regular expression for the 'arbitrary name'.
 * (b) The name "..' represents the ancestor-functionality, i.e., it brings one step up in the hierarchical structure.
 * (c) If a path starts with the seperator <I>sep</I>, it is taken as absolute and the children of the root are searched.
 *
 * @param path The path of the tree node that is requested (relative path to this node).
 * @param sep The delimiter of the several path items.
 * @return A list of child fulfilling the condition.
 */
    public LinkedList<TreeNode> getRelativeNodesFromStringPath(String path, String sep) {
        if (path.trim().startsWith(sep)) {
             return getRoot().getRelativeNodesFromStringPath(StringUtils.eatNextField(path, sep), sep);
        } else {
            LinkedList<TreeNode> l = new LinkedList<TreeNode>();
            if (path != null) {
               if (path.trim().equals("")) {
                   l.add(this);
               } else {
                       String next = StringUtils.getNextField(path, sep);
                       // Here a "*" segment fans out over all children in order and concatenates
                       // the results. This differs from getChildWithName, where it only matches a
                       // child named "*".
                       if (next.equals("*")) {
                           for(TreeNode child: getChildren()) {
                               l.addAll(child.getRelativeNodesFromStringPath(StringUtils.eatNextField(path, sep), sep));
                           } 
                       } else {
                           TreeNode nextNode;
                           if (next.equals("..")) {
                               nextNode = getParent();
                           } else {
                               nextNode = getChildWithName(next);
                           }  
                           if (nextNode != null) {
                               // A non-wildcard segment follows one node only; when that node is
                               // missing, the empty list is returned.
                               return nextNode.getRelativeNodesFromStringPath(StringUtils.eatNextField(path, sep), sep);
                           }
                       }
              }
            }
       return l;
       }
    }

/**
 * This method returns a set of sub trees (= TreeNodes) addressed in a
 * relative (with respect to this TreeNode) manner using a path-like query in form of a string, where
 * the member fields are separated by a delimiter <I>sep</I>. The names used are represented by <code>TreeNode.getBasicName()</code>. In particular,
 * (a) the '*'-names are treated as the regular expression for the 'arbitrary name'.
 * (b) The name "..' represents the ancestor-functionality, i.e., it brings one step up in the hierarchical structure.
 * (c) If a path starts with the separator <I>sep</I>, it is taken as absolute and the children of the root are searched.
 *
 * @param path The path of the tree node that is requested (relative path to this node).
 * @param sep The delimiter of the several path items.
 * @return A list of child fulfilling the condition.
 */
    public LinkedList<TreeNode> getNodesFromStringPathBasicNames(String path, String sep) {
        if (path.trim().startsWith(sep)) {
             return getRoot().getNodesFromStringPathBasicNames(StringUtils.eatNextField(path, sep), sep);
        } else {
            LinkedList<TreeNode> l = new LinkedList<TreeNode>();
            if (path != null) {
               if (path.trim().equals("")) {
                   l.add(this);
               } else {
                       // Segments are trimmed here, so " x " addresses children with basic name
                       // "x".
                       String next = StringUtils.getNextField(path, sep).trim();
                       if (next.equals("*")) {
                           for(TreeNode child: children) {
                               l.addAll(child.getNodesFromStringPathBasicNames(StringUtils.eatNextField(path, sep), sep));
                           } 
                       } else {
                           if (next.equals("..")) {
                               // At the root ".." has no target and contributes nothing.
                               TreeNode nextNode = getParent();
                               if (nextNode != null) {
                                   l.addAll(nextNode.getNodesFromStringPathBasicNames(StringUtils.eatNextField(path, sep), sep));
                               }
                           } else {
                               // One segment can fan out over several copies. For "x", the
                               // children "x", "x-nameCopy-[1]" and "x-nameCopy-[2]" are all
                               // followed.
                               LinkedList<TreeNode> properChildren = getChildrenWithBasicName(next);
                               for (TreeNode nextNode: properChildren) {
                                   l.addAll(nextNode.getNodesFromStringPathBasicNames(StringUtils.eatNextField(path, sep), sep));
                               }
                           }  
                       }
              }
            }
        return l;
        }
    }


/**
 * This method returns a certain sub tree (represented by its root node) that is addressed in a
 * relative (with respect to this TreeNode) manner using a path-like list of integers.
 * <p>
 * If the parameter is not found in the tree, then the return value is <code>null</code>.
 *
 * @param path The path of positions of the tree node that is requested (relative path to this node).
 * @return The child at a certain position given a path.
 */
    public TreeNode getNodeFromNumberPath(LinkedList path) {
        if (path != null) {
            if (path.size() == 0) {
                return this;
            } else {
                // An element that is not an Integer ends the lookup with null.
                if (path.getFirst() instanceof Integer) {
                    int position = ((Integer)path.getFirst()).intValue();
                    if (children.size() > position && position >= 0) {
                        // removeFirst consumes the caller's list. After a successful lookup the
                        // list is empty; after a failed one it still holds the unresolved rest.
                        path.removeFirst();
                        return getChildAtPosition(position).getNodeFromNumberPath(path);
                    }
                }
            }
        }
        return null;
    }

/**
 * This method implements a depth first search in a tree below a TreeNode. The method always
 * returns the next node below this node without respecting ancestors!!
 *
 * @return The next TreeNodes in depth first order. If there is none, <I>null</I> is returned.
 */
    public TreeNode getNextInDepthFirstOrder() {
        // This is the pre-order successor: the first child if there is one, otherwise the next
        // sibling of the nearest node on the way up that has one. The result can therefore lie
        // outside this node's subtree. null means this is the last node of the whole tree.
        if (children.size() > 0) {                    // this is the base case - which is always valid if
            return children.getFirst();             //  there is any node above there
        } else {
            if (parent == null) {                // in this case the current node is the root!?
                return null;
            } else {
                // Each step locates the node among its siblings by reference, which is a linear
                // scan.
                int childIndex = parent.getPositionOfChild(this);
                TreeNode p = parent;
                TreeNode brother = p.getChildAtPosition(childIndex + 1);
                while (brother == null) {
                    if (p.parent == null) {
                        return null;
                    }
                    childIndex = p.parent.getPositionOfChild(p);
                    p = p.parent;
                    brother = p.getChildAtPosition(childIndex + 1);
                }
                return brother;
            }
        }
    }

/**
 * This method returns the previous node in depth first order, similarly to <code>getPreviousInDepthFirstOrder()</code>.
 * Additionally, the return value is guaranteed to have the
 * property given in the unary relation r.
 * That is the first found node in reverse depth-first order with a certain property is returned.
 *
 * @return The previous TreeNode with a certain property in depth first order. If there is none, <I>null</I> is returned.
 * @param r unary relation containing the property in question
 * @see TreeNode#getPreviousInDepthFirstOrder()
 */
    public TreeNode getPreviousInDepthFirstOrder(UnaryRelation r) {                                                                                       
        // This steps backwards in pre-order, testing each node with r. It returns null once the
        // root is passed without a match.
        TreeNode prev = getPreviousInDepthFirstOrder();
        while (prev != null && !r.inRelation(prev)) {
            prev = prev.getPreviousInDepthFirstOrder();
        }
        return prev;
    }

/**
 * This method implements a reverse depth first search in a tree. The method always
 * returns the previous node of this node in depth first order.
 *
 * @return The previous TreeNodes in reverse depth first order. If there is none, <I>null</I> is returned.
 */
    public TreeNode getPreviousInDepthFirstOrder() {
        // The root has no predecessor.
        if (parent == null) {
            return null;
        } else {
            // Example: for a parent P with children A (which has child A1) and B, the predecessor
            // of B is A1 and that of A is P.
            int posi = parent.getPositionOfChild(this);
            if (posi == 0) {    // the first child is preceded by its parent
                return parent;
            } else {
                TreeNode leftBrother = parent.getChildAtPosition(posi - 1);
                return leftBrother.getLastSuccessorInDepthFirstOrder();
            }
        }
    }

/**
 * This method returns the next node below this node, similarly to <code>getNextInDepthFirstOrder()</code>. In general,
 * the return value is guaranteed to have certain
 * property given in the unary relation r.
 * That is the first found node in depth-first order with a certain property is returned.
 *
 * @return The next TreeNodes with a certain property in depth first order. If there is none, <I>null</I> is returned.
 * @param r unary relation containing the property in question
 * @see TreeNode#getNextInDepthFirstOrder()
 */
    public TreeNode getNextInDepthFirstOrder(UnaryRelation r) {                                                                                       
        // This steps forwards in pre-order, possibly leaving this subtree, and returns null after
        // the last node of the tree.
        TreeNode next = getNextInDepthFirstOrder();
        while (next != null && !r.inRelation(next)) {
            next = next.getNextInDepthFirstOrder();
        }
        return next;
    }

/**
 * This method implements a (reverse) depth-first search in a Tree below a TreeNode. The method
 * returns the last element of this tree which is in some sense "next".
 *
 * @return The last TreeNodes in depth first order (which is not a child). 
 * If there is none, <I>this</I> is returned.
 */
    public TreeNode getLastSuccessorInDepthFirstOrder() {
        if (children.size() > 0) {
            // This follows last children downward; a leaf is its own last successor.
            return children.getLast().getLastSuccessorInDepthFirstOrder();
        } else {
            return this;
        }
    }

/**
 * This method returns a string representation of a TreeNode, consisting of its number path
 * and its value.
 *
 * @return The number path of this TreeNode followed by its value.
 */
    public String toString() {
        // Example: the third child of the root's first child prints as "/0/2: " followed by its
        // value's toString.
        String path = getNumberPathString("/");
        return path + ": " + value;
    }

/**
 * This method returns the path that is needed to navigate from the root node to this TreeNode using the node names
 * as delimiters and an arbitrary string as component separator.
 * <p>
 * If a <code>null</code> is passed as a parameter, then the return value is also <code>null</code>.
 *
 * @return A string representation of a path to this TreeNode.
 */
    public String getNamePath(String seperator) {
        if (seperator == null) {
            return null;
        } else if (parent == null) {
            // The root contributes only the separator, never its own name.
            return seperator;
        } else {
            return parent.getNamePath(seperator) + seperator + name;
        }
    }                       
    
/**
 * This method returns the path that is needed to navigate from one TreeNode <I>other</I> to the caller node. 
 * If <I>other</I> is not an ancestor of <I>this</I>, the path starts with ".." steps leading upwards
 * from <I>other</I>. The return value is <code>null</code>,
 * if the parameter equals <code>null</code> or no common ancestor is found.
 *
 * @return A string representation of a path from <I>other</I> to this TreeNode.
 */
    public String getRelativeNumberPathFrom(TreeNode other, String seperator) {
        if (other == null) {
            return null;
        } else if (other.isAncestorOf(this)) {
                if (other == this) {
                    return "";
                } else {
                    String upper = parent.getRelativeNumberPathFrom(other, seperator);
                    return (upper.equals("") ? "" : upper + seperator) + parent.getPositionOfChild(this);
                }
        } else {
            String restPath = getRelativeNumberPathFrom(other.parent, seperator);
            if (restPath == null) {
                return null;
            } else {
                return ".." + seperator + restPath;
            }
        }
    }                               
    
    
/**
 * This method returns the path that is needed to navigate from the caller node 
 * to the <I>other</I> TreeNode using the component index as delimiters and an arbitrary string as component separator.
 * The behaviour is quite similar to <code>getRelativeNumberPathFrom</code>, but
 * (a) other must be descendant of this node and (b) the return value is a legal path from this node to the <I>other</I>
 * (c) if <I>other</I> is not descendant of this, then a sequence of ".." symbols is needed to lead to the lowest common ancestor.
 * The return value is <code>null</code>, if <I>other</I> is <code>null</code>.
 *
 * @param other The targte node 
 * @param seperator  The seperator between the index combonents of the resulting path
 */
    public String getRelativeNumberPathTo(TreeNode other, String seperator) {
        if (other == null) {
            return null;
        } else if (this.isAncestorOf(other)) {
                if (other == this) {
                    return "";
                } else {
                    String upper = getRelativeNumberPathTo(other.parent, seperator);
                    return (upper.equals("") ? "" : upper + seperator) + other.parent.getPositionOfChild(other);
                }
        } else {
            String restPath = (parent == null) ? null : parent.getRelativeNumberPathTo(other, seperator);
            if (restPath == null) {
                return null;
            } else {
                return ".." + seperator + restPath;
            }
        }
    }  
    
   
/**
 * This method returns the path to this TreeNode using a string of the interim nodes constructed by a generating
 * function <I>stringBuilder</I>, where the components are concantenated to the whole string by using a
 * so-called component separator <I>separator</I>. 
 *
 * @param stringBuilder This function (<code>compute</code>) takes an TreeNode object 
 * (belonging its the tree) and some additional information and returns 
 * a String-representation of that node.
 * @param separator Component separator string.
 * @param generalArg Additional information passed on to the function <code>stringBuilder</code>
 * @return A string representation of a path to this TreeNode.
 * @see GeneralTreeNodeFunction
 */                                  
    public String getPathString(GeneralTreeNodeFunction stringBuilder, String separator, Object generalArg){
        if (separator == null) {
            return null;
        } else if (parent == null) {
            return separator;
        } else {
            // compute must return a String, or the cast throws ClassCastException. It is never
            // called for the root, which contributes only the separator.
            String s= (String) stringBuilder.compute(this, generalArg);
            return parent.getPathString(stringBuilder, separator, generalArg) + separator+ s;
        }
    }                               
    
 /**
 * This method returns the path that is needed to navigate from the root node to this TreeNode using the component index
 * as delimiters given in a linked list of Integer-objects.
 * <p>
 * If this node is the root node, then an empty list is returned.
 *
 * @return A list representation of a path to this TreeNode.
 */
    public LinkedList<Integer> getNumberPath() {
        LinkedList<Integer> l = new LinkedList<Integer>();
        if (parent == null) {
            return l;
        } else {
            // The position under the parent is found by reference. buildPathList then prepends the
            // ancestors' positions, so the first element is the index below the root.
            l.add(new Integer(parent.getPositionOfChild(this)));
            return parent.buildPathList(l);
        }
    }                               
    

 /**
 * This method builds sequentially the path to a root node. The path is given recursively as a list of integers
 * that is constructed sequentially.
 *
 * @param l The list containing all lower components of the path
 * @return A list representation of a path to this TreeNode.
 */
    private LinkedList<Integer>  buildPathList(LinkedList<Integer> l) {
        if (parent == null) {
            return l;
        } else {
            l.addFirst(new Integer(parent.getPositionOfChild(this)));
            return parent.buildPathList(l);
        }
    }


 /**
 * This method returns the path that is needed to navigate from the root node to this TreeNode using the component index
 * as delimiters given in a string with given delimiter. The root is also represented by a delimiter.
 *
 * @param seperator The component seperator in the resulting string to separate the descent along a path from ome ancestor to one of its children.
 * @return A string representation of a path to this TreeNode.
 * @see TreeNode#getNumberPath()
 */
    public String getNumberPathString(String seperator) {
        LinkedList<Integer> l = getNumberPath();
        String s = seperator;
        int count = 0;
        for(Integer i: l) {
            s = s+i;
            // Example: path [0, 2] with "/" gives "/0/2"; the root alone gives "/".
            if (count < l.size() - 1) {
                s = s+seperator;
            }
            count++;
        }
        return s;
    }                               
    
/**
 * This method returns a list of all children of the current TreeNode. The children
 * are returned in the order given by the ordered lists of this node. A children is only
 * accepted if it is not marked as <CODE>hidden</CODE>.
 *
 * @return A list of children of this TreeNode respecting the <CODE>hidden</CODE> attribute.
 * @see TreeNode#hide()
 */
    public LinkedList<TreeNode> getChildrenExcludeHidden() {
        LinkedList<TreeNode> l = new LinkedList<TreeNode>();
        for(TreeNode tn: children)
        {
            // A hidden child is replaced in place by its visible descendants, recursively, keeping
            // their order. Example: children A, H (hidden, with B and C) and D give A, B, C, D.
            if (tn.hidden) {
                l.addAll(tn.getChildrenExcludeHidden());
            } else {
                  l.add(tn);
            }
        }
        return l;
    }

/**
 * This method returns a list of all children of the current TreeNode. The children
 * are returned in the order given by the ordered lists of this node.
 *
 * @return A list of children of this TreeNode.
 */
    public LinkedList<TreeNode> getChildren() {
        // This is a shallow copy: changing the returned list leaves the tree alone, but the nodes
        // are shared. Several loops in this class iterate over it so that they may remove children
        // meanwhile.
        return (LinkedList<TreeNode>) children.clone();
    }

/**
 * This method returns a list of all elements of the tree to which the caller
 * belongs, i.e., all elements in the subtree of the root.
 *
 * @return A list of all elements of the tree where the caller is part of.
 */
    public LinkedList<TreeNode> getAllElements()  {
        // This climbs to the root first, so the result covers the whole tree in pre-order
        // whichever node is asked.
        if (hasParent()) {
            return getParent().getAllElements();
        } else {
            return getAllElementsInSubTree();
        }
    }

/**
 * This method returns a list of all elements in the subtree below the given TreeNode,
 * in depth first order.
 *
 * @return A list of all elements below the current TreeNode.
 */
    public LinkedList<TreeNode> getAllElementsInSubTree() {
        LinkedList<TreeNode> l = new LinkedList<TreeNode>();
        getAllElementsInSubTree(l);
        return l;
    }

/**
 * This method returns a list of all values of the children of the current TreeNode. The values
 * are returned in the order given by the ordered lists of this node.
 *
 * @return A list of values of children of this TreeNode.
 */
    public LinkedList getChildrenValues() {                             
        LinkedList l = new LinkedList();
        for (TreeNode tn: children)
        {
            // Null values are skipped, so list positions need not match child positions.
            if (tn.value != null) {
                l.add(tn.value);
            }
        }
        return l;
    }

/**
 * This method returns a boolean value indicating whether this TreeNode is a leaf.
 *
 * @return True if this TreeNode is a leaf, false otherwise.
 */
    public boolean isLeaf() {
        if (children.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

/**
 * This method returns a boolean value indicating whether this TreeNode is an ancestor
 * of <I>other</I>. Each node is an ancestor of itself.
 *
 * @return True if this TreeNode is an ancestor of <I>other</I>, false otherwise.
 */
    public boolean isAncestorOf(TreeNode other) {
        // This is reflexive: it walks up from other until it meets this node or passes the root.
        if (other == null) {
            return false;
        } else if (other == this) {
            return true;
        } else {
            return isAncestorOf(other.parent);
        }
    }

/**
 * This method returns a linked list of all ancestors of this Tree node 
 * as contained in a (subtree) starting with root <I>other</I>. In particular,
 * this node itself is contained in the list, since it is an ancestor of itself.
 *
 * @return The list of ancestors of this TreeNode within the subtree of <I>other</I>.
 */
    public LinkedList<TreeNode> getAncestorsInSubTree(TreeNode other) {
        LinkedList<TreeNode> l = new LinkedList<TreeNode>();
        // Every node under other is tested, so the cost is subtree size times depth. The result
        // runs from other down to this node and is empty if this node is not below other. other
        // must not be null.
        if (other.isAncestorOf(this)) {
            l.add(other);
        }
        LinkedList more;
        for(TreeNode child: other.getChildren())
        {
            more = this.getAncestorsInSubTree(child);
            l.addAll(more);
        }
        return l;
    }                           

/**
 * This method returns the ancestor of two TreeNodes which is nearest (and descendant) of both elements
 * <p>
 * This algorithm is not linear in the height of the tree but especially bad.
 *
 * @param other
 * @return the nearest common ancestor of two elements if one exists (otherwise <code>null</code>) is returned).
 */
    public TreeNode getNearestCommonAncestor(TreeNode other) {
        // This climbs from this node and tests each ancestor against other, so the cost is
        // quadratic in the depth. It returns null if the two nodes lie in different trees.
        if (this.isAncestorOf(other)) {
            return this;
        } else if (this.hasParent()) {
            return getParent().getNearestCommonAncestor(other);
        } else {
            return null;
        }
    }

/**
 * This method returns the number of all children of a TreeNode.
 *
 * @return The number of children as an integer.
 */
    public int getNumberOfChildren() {
        return children.size();
    }

/**
 * This method returns the number of all children of this TreeNode that are
 * marked as not hidden. In this case the complete tree stored below hidden children is
 * also neglected. I.e., only the TreeNodes on the first visible level occur in the counting.
 *
 * @return The number of non hidden children.
 * @see TreeNode#hide()
 */
    public int getNumberOfChildrenExcludeHidden() {
        int count = 0;
        for (TreeNode node: children) {
            // Hidden children count as nothing here, and unlike in getChildrenExcludeHidden their
            // visible descendants are not counted either.
            if (!node.hidden) {
                count++;
            }
        }
        return count;
    }

/**
 * This method returns a boolean value indicating whether the name of a TreeNode
 * equals the name of another TreeNode. In the latter case, two names are true if
 * the are <CODE>equals</CODE> in the sense of the <CODE>equals</CODE> method of the
 * class, or if one of the names is the wildcard name '*'.
 *
 * @param other The TreeNode to compare names.
 * @return True if the name of a TreeNode <I>other</I> coincides with the name of this
 *    TreeNode either by syntactical or semantical equality.
 * @see java.lang.Object
 * @see TreeNode#nameEquals(String name)
 */
    public boolean nameEquals(TreeNode other) {
        // The wildcard is symmetric: either name being "*" gives a match. other must not be null.
        if ((!other.getName().equals(name)) && !name.equals("*") && !other.getName().equals("*")) {
            return false;
        } else {
            return true;
        }   
    }

/**
 * This method returns a boolean value indicating whether the name of a TreeNode
 * equals a certain String. In the latter case, two names are true if
 * the are <CODE>equals</CODE> in the sense of the <CODE>equals</CODE> method of the
 * class, or if one of the names is the wildcard name '*'.
 *
 * @param name The the name to compare.
 * @return True if the query coincides with the name of this
 *    TreeNode either by syntactical or semantical equality.
 * @see java.lang.Object
 * @see TreeNode#nameEquals(TreeNode other )
 */
    public boolean nameEquals(String name) {       
        // The wildcard is symmetric here too. The parameter must not be null.
        if ((!name.equals(this.name)) && !this.name.equals("*") && !name.equals("*")) {
            return false;
        } else {
            return true;
        }
    }                                      

/**
 * This method returns a boolean value indicating whether the basic name of a TreeNode
 * (stripped off the the name-copy information) equals a certain String.
 *
 * @param name The the name to compare.
 * @return True if the query coincides with the basic name of this TreeNode.
 * @see TreeNode#getBasicName()
 */
    public boolean basicNameEquals(String name) {
        // This is true for the exact name and for any positive copy, e.g. "x-nameCopy-[4]" for
        // "x".
        if (getCopyNumber(name) >= 0) {
            return true;
        } else {
            return false;
        }
    }                                      

/**
 * This method returns a boolean value indicating whether a TreeNode
 * has the attribute <CODE>hidden</CODE> or not.
 *
 * @return True if the TreeNode is non-hidden, false otherwise.
 * @see TreeNode#hide()
 */
    public boolean isVisible() {
        return !hidden;
    }

/**
 * This method returns a boolean value indicating whether a TreeNode
 * has the attribute <CODE>hidden</CODE> or not.
 *
 * @return True if this TreeNode is hidden, false otherwise.
 * @see TreeNode#hide()
 */
    public boolean isHidden() {
        return hidden;
    } 

/**
 * This method returns a linked list of children of this TreeNode that match a certain
 * name query. The matching criterion is the basic name of a TreeNode, i.e.,
 * without considering the name copy extensions.
 *
 * @param name The name which must be matched among the names of the TreeNode's children.
 * @return The list of children matching.
 * @see TreeNode#getBasicName()
 */
    public LinkedList<TreeNode> getChildrenWithBasicName(String name) {
        LinkedList<TreeNode> l = new LinkedList<TreeNode>();
        for (TreeNode child: children) {
            // This accepts the exact name and every positive copy, in child order.
            if (child.getCopyNumber(name) >= 0) {
                l.add(child);
            }
        }
        return l;
    }                               

/**
 * This method returns the number of all children of this TreeNode that match a certain
 * name query. The matching criterion is the basic name of a TreeNode, i.e.,
 * without considering the name copy extensions.
 *
 * @param name The name which must be matched among the names of the TreeNode's children.
 * @return The number of children matching.
 * @see TreeNode#getBasicName()
 */
    public int getNumberOfChildrenWithBasicName(String name) {
        int count = 0;
        for (TreeNode child: children) 
            if (child.getCopyNumber(name) >= 0) {
                count++;
            }
        return count;
    }                               
    
/**
 * This method returns the maximal copy number among the children which
 * have a certain basic name.
 *
 * @param name A string representing an arbitrary name.
 * @return The largest number extension for the basic name <I>name</I>.
 */
    public int getLargestNameExtensionForBasicName(String name) {
        // Starting at 0 means that both "no child with this basic name" and "only an exact match"
        // return 0, because getCopyNumber gives -1 and 0 for those. Example: children "x",
        // "x-nameCopy-[1]" and "x-nameCopy-[3]" give 3.
        int largest = 0;
        for(TreeNode child: children) 
        {
            int candidate = child.getCopyNumber(name);
            if (candidate>largest) { 
                largest = candidate;
            }
        }
        return largest;
    }
    
/**
 * This method returns the copy number of this TreeNode with respect to the basic name <I>name</I>,
 * i.e., the number <I>n</I> if this node's name has the form <I>name</I>-nameCopy-[n].
 * The copy number is 0, if the name is strictly equal to its basic name.
 *
 * @return The corresponding copy number stored in a TreeNodes name.
 * If, for some reason, the name does not have this form, -1 is returned. 
 */
    public int getCopyNumber(String name) {
        // The name must start with the query, and the remainder decides the result. Examples for
        // query "x": "x" gives 0, "x-nameCopy-[2]" gives 2, and "x-nameCopy-[0]" and "xy" give -1.
        // A null query gives -1.
        if ((name != null) && this.name.startsWith(name)) {
            String s = this.name.substring (name.length());
            if (s.equals("")) {
                return 0;
            } else if (s.startsWith(nameCopyPrefix)) {
                    s = s.substring(nameCopyPrefix.length());
                    // The postfix must be the very last character. With "x-nameCopy-[2]a" the
                    // remainder ends in 'a', so the name is not a copy and -1 results.
                    if (s.charAt(s.length()-1) == nameCopyPostfix) {
                        s = s.substring(0, s.length() - 1);
                        try {
                            int i = Integer.parseInt(s); 
                            if (i > 0) {
                                 return i;
                            } else {
                                return -1; // only positive numbers are valid copy numbers
                            }
                        } catch (NumberFormatException nfe) {
                            return -1;                            
                        }
                    }
            }
        }
        return -1;
    }
                                    
/**
 * This method returns a deep copy of a TreeNode, i.e., a new TreeNode with the same name and
 * a subtree with the same size and values.
 *
 * @return A copy of this TreeNode
 */
    public TreeNode deepClone() {
        // Values are shared by reference, not copied. The hidden flag is not carried over, so
        // every copy starts visible.
        TreeNode node = new TreeNode (this.name, this.value);
        for(TreeNode child: children)
        {
            TreeNode childCopy = child.deepClone();
            node.addChild(childCopy);
        }
        return node;
    }

/**
 * This method returns a deep copy of a TreeNode, i.e., a new TreeNode with the same name and
 * a subtree with the same size and values.
 *
 * @return A copy of this TreeNode
 */
    public Object clone() {
        // Object.clone is not called, so no Cloneable check applies.
        return deepClone();
    }


/**
 * This method returns a boolean value indicating whether this TreeNode is a
 * subnode (= descendent) of a TreeNode <I>other</I>.
 *
 * @return True if this TreeNode is a node with parent <I>other</I>, or, inductively,
 *    there is another ancestor node with parent <I>other</I>.
 *
 */
    public boolean isSubNodeOf(TreeNode other) {
        if (parent != null) {
            // This is strict: unlike isAncestorOf, a node is not a subnode of itself. TreeNode
            // does not override equals, so parents are compared by reference.
            if (parent.equals(other)) {
                return true;
            } else {
                return parent.isSubNodeOf(other);
            }
        } else {
            return false;
        }
    }

/**
 * This method returns a string representation of the subtree below this node according
 * to a special representation subclassing <code>TreeNodeLabeler</code>.
 *
 * @return The string representation of the subtree, one line per node.
 */     
    public String getStringRepresentationOfSubTree (TreeNodeLabeler labeler) {
        LinkedList<String> l = new LinkedList<String>();
        l.add(labeler.getLabel(this));
        for(ListIterator iter = children.listIterator(); iter.hasNext();)
        {
            TreeNode child = (TreeNode) iter.next();
            // Output shape for a root R with children A (which has child A1) and B: "R", "|--A",
            // "|  |--A1", "|--B". A vertical bar continues only while the node above still has
            // later siblings.
            child.getStringLineRepresentationOfSubTree(labeler, "", l, iter.hasNext());
        }
        // 64 bytes per line is only the initial capacity; the buffer grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(l.size() * 64);
        try {
            for(String sub: l)
            {
                // The bytes use the platform charset, and toString below decodes with the same
                // charset.
                out.write((sub +"\n").getBytes());
            }
        } catch (IOException ioe) {
            // OutputStream.write(byte[]) declares IOException, but a ByteArrayOutputStream never
            // raises it.
            ioe.printStackTrace(System.err);
        }
        return out.toString();
    }

/**
 * This method adds to a LinkedList the strings representing the lines in a tree representation of the
 * current TreeNode given by an additional prefix (indication ascendant edges), more siblings and a list
 * collecting the lines. In order to get the string representation, the label given by <I>labeler</I> is taken.
 * 
 * @return The list collecting the lines.
 */
    private LinkedList<String> getStringLineRepresentationOfSubTree (TreeNodeLabeler labeler, String prefix, LinkedList<String> l, boolean moreSiblings) {
        l.add(prefix + "|--" + labeler.getLabel(this));
        for(ListIterator iter = children.listIterator(); iter.hasNext();)
        {
            TreeNode child = (TreeNode) iter.next();
            if (moreSiblings) {
                child.getStringLineRepresentationOfSubTree(labeler, prefix + "|  ", l, iter.hasNext());
            } else {
                child.getStringLineRepresentationOfSubTree(labeler, prefix + "   ", l, iter.hasNext());
            }
        }
        return l;
    }

/**
 * This method sets the hidden flag of a TreeNode.
 */
    public void hide() {
        hidden = true;
    }

/**
 * This method clears the hidden flag of a TreeNode.
 */
    public void makeVisible() {
        hidden = false;
    }

/**
 * This method sets the value of a TreeNode.
 */
    public void setValue(Object o) {
        value = o;
    }

/**
 * This sets a new name of TreeNode, provided that the new name does not already occurr among the
 * names of the siblings.
 *
 * @param name
 */
    public void setName(String name) {
        if (parent != null) {
            TreeNode sibling;
            for (Iterator iterator = parent.getChildren().iterator(); iterator.hasNext();)
            {
               sibling = (TreeNode) iterator.next();
               // The new name is compared exactly with every sibling, this node included. On a
               // clash the call returns silently and the old name stays.
               if (sibling.name.equals(name)) {
                   return;
               }
            }
        }
        this.name = name;
    }

/**
 * This method adds a TreeNode at the end of the list of
 * children of the current TreeNode.
 * (The check whether a node is an ancestor is implemented rekursively
 * adding a subtree with a top-level node containing itself!)
 *
 * @param node   Node to be added as a child.
 * @return The success in adding the TreeNode, or <false>, if there
 *   is a node with the same name among the children.
 * @see   TreeNode#addChild(TreeNode node, int position)
 */
    public boolean addChild(TreeNode node) {
        // The duplicate test goes through getChildWithName. So once any child is named "*", every
        // further call returns false.
        if ((node != null) && (getChildWithName(node.getName() ) == null)) {
            checkAncestry(node);
            node.parent = this;
            children.add(node);
            // Example: a visible node that itself has 3 visible subnodes raises this count by 4.
            numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
            if (!node.hidden) {
                numberOfVisibleSubNodes++;
            }
            // The whole added subtree, the node included, is added to this node and to every
            // ancestor. Example: a node with 2 descendants adds 3.
            upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
            upwardsPropagateProperties();
            return true;
        } else {
            return false;
        }
    }

/**
 * This method always adds a TreeNode at the end of the list of
 * children of the current TreeNode. This method allows to add
 * potentially double named nodes.
 *
 * @param node   Node to be added as a child (and never be deleted!!!!).
 * @see   TreeNode#addChild(TreeNode node, int position)
 */
    public void addChildForced(TreeNode node) {
        if (node != null) {
            checkAncestry(node);
            // Copies are numbered by how many children already share the basic name, as in
            // addChildForced(TreeNode, BinaryRelation).
            int count = getNumberOfChildrenWithBasicName(node.getName());
            if (count > 0) {
                node.name = node.getName() + nameCopyPrefix + count + nameCopyPostfix;
            }
            node.parent = this;
            children.add(node);
            numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
            if (!node.hidden) {
                numberOfVisibleSubNodes++;
            }
            upwardsPropagateProperties();
            upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
        }
    }

/**
 * This method always adds a TreeNode at the end of the list of
 * children of the current TreeNode. In particular, if the
 * name is occupied by some other node, it is replaced by the new node.
 *
 * @param node   Node to be added as a child (and never be deleted!!!!).
 * @see   TreeNode#addChild(TreeNode node, int position)
 */
    public void addChildOrReplace(TreeNode node) {
        if (node != null) {
            checkAncestry(node);
            // The slot is found with nameEquals, so a "*" on either side counts as the same name.
            // That child is then replaced in place and keeps its position.
            int position = getPositionOfChild(node.getName());
            if (position == -1) {
                children.add(node);
                numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
                if (!node.hidden) {
                    numberOfVisibleSubNodes++;
                }
                upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
            } else {
                TreeNode old = children.get(position);
                children.set(position, node);
                numberOfVisibleSubNodes = numberOfVisibleSubNodes - old.getNumberOfSubNodesExcludeHidden();
                if (!old.hidden) {
                    numberOfVisibleSubNodes--;
                }
                numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
                if (!node.hidden) {
                    numberOfVisibleSubNodes++;
                }
                // The +1 for the new node and the -1 for the old one cancel. Example: replacing a
                // child that has 4 descendants by a leaf passes -4.
                upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() - old.getNumberOfSubNodes());
            }
            node.parent = this;
            upwardsPropagateProperties();
        }
    }


/**
 * This method adds a TreeNode at a given position of the list of
 * children of the current TreeNode.
 *
 * @param node  Node to be added as a child.
 * @param position  position (counting from zero) Node to be added as a child.
 * @see   TreeNode#addChild(TreeNode node)
 */    
    public void addChild(TreeNode node, int position) {
        if ((node != null) && (getChildWithName(node.getName()) == null)) {
            checkAncestry(node);
            node.parent = this;
            numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
            if (!node.hidden) {
                numberOfVisibleSubNodes++;
            }
            try { 
                children.add(position, node);
            } catch (IndexOutOfBoundsException e) {
                children.add(node);
            }
            upwardsPropagateProperties();
            upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
        }
    }

/**
 * This method adds a TreeNode at a given position of the list of
 * children of the current TreeNode. Similarly to <CODE>addChildForced(TreeNode node)</CODE>,
 * also potentially double named nodes can be added. 
 *
 * @param node  Node to be added as a child.
 * @param position  position (counting from zero) Node to be added as a child.
 * @see   TreeNode#addChild(TreeNode node, int position)
 */
    public void addChildForced(TreeNode node, int position) {
        if (node != null) {
            int count = getNumberOfChildrenWithBasicName(node.getName());
            if (count > 0) {
                node.name = node.getName() + nameCopyPrefix + count + nameCopyPostfix;
            }
            checkAncestry(node);
            node.parent = this;
            numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
            if (!node.hidden) {
                numberOfVisibleSubNodes++;
            }
            try {
                children.add(position, node);
            } catch (IndexOutOfBoundsException e) {
                // As in addChild(TreeNode, int), an out-of-range position appends the node.
                children.add(node);
            }
            upwardsPropagateProperties();
            upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
        }
    }

/**
 * This method adds a TreeNode at a potentially already
 * existing child of the current TreeNode.
 * It differs from <CODE>addChildForced(TreeNode node)</CODE>, since it
 * allows to add the node immediately after a given node.
 *
 * @param node  Node to be added as a child.
 * @param existingChild  an already existing node. The new node will be inserted
 *                          directly after the child.
 * @see   TreeNode#addChild(TreeNode node, int position)
 */
    public void addChildAfterForced(TreeNode node, TreeNode existingChild) {
        if (node != null) {
            int count = getNumberOfChildrenWithBasicName(node.getName());
            if (count > 0) {
                node.name = node.getName() + nameCopyPrefix + count + nameCopyPostfix;
            }
            checkAncestry(node);
            node.parent = this;
            numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
            if (!node.hidden) {
                numberOfVisibleSubNodes++;
            }
            // The existing child is located by name through nameEquals, so the first child
            // answering to that name, or any "*", is taken. If none matches, position is -1 and
            // the node goes to the front.
            int position = getPositionOfChild(existingChild.name);
            children.add(position + 1, node);
            upwardsPropagateProperties();
            upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
        }
    }

/**
 * This method adds a TreeNode at a potentially already
 * existing child of the current TreeNode.
 * It differs from <CODE>addChildForced(TreeNode node)</CODE>, since it
 * allows to add the node immediately <B>before</B> a given node.
 *
 * @param node  Node to be added as a child.
 * @param existingChild  an already existing node. The new node will be inserted
 *                          directly before the child.
 * @see   TreeNode#addChild(TreeNode node, int position)
 */
    public void addChildBeforeForced(TreeNode node, TreeNode existingChild) {
        if (node != null) {
            int count = getNumberOfChildrenWithBasicName(node.getName());
            if (count > 0) {
                node.name = node.getName() + nameCopyPrefix + count + nameCopyPostfix;
            }
            checkAncestry(node);
            node.parent = this;
            numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
            if (!node.hidden) {
                numberOfVisibleSubNodes++;
            }
            int position = getPositionOfChild(existingChild.name);
            children.add(position, node);
            upwardsPropagateProperties();
            upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
        }
    }

/**
 * This method adds a TreeNode at a certain position with respect to an
 * inner order, given by a relation.
 *
 * @param node   Node to be added as a child.
 * @param r A binary relation giving an order for the given node.
 * @see   TreeNode#addChild(TreeNode node, int position)
 */
    public void addChild(TreeNode node, BinaryRelation r) {
        if (!hasChildWithName(node.getName() ))  {
            checkAncestry(node);
            ListUtils.insertAtRightPosition( children, r, node);
            numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
            if (!node.hidden) {
                numberOfVisibleSubNodes++;
            }
            upwardsPropagateProperties();
            upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
            node.parent = this;
        }
    }

/**
 * This method adds a TreeNode at a certain position with respect to an
 * inner order, given by a relation. Similarly to <CODE>addChildForced(TreeNode node)</CODE>,
 * also potentially double named nodes can be added.
 *
 * @param node   Node to be added as a child.
 * @param r A binary relation giving an order for the given node.
 */
    public void addChildForced(TreeNode node, BinaryRelation r) {
        if (node != null) {
            checkAncestry(node);
            // Copies are numbered by how many children already share the basic name. Example:
            // children "x" and "x-nameCopy-[1]" give count 2, so the new node is renamed
            // "x-nameCopy-[2]".
            int count = getNumberOfChildrenWithBasicName(node.getName());
            if (count > 0) {
                node.name = getNameFromBasicName(node.getName(), count);
            }
            ListIterator iter = children.listIterator(0);
            // The loop body is empty on purpose. The condition itself advances the iterator and
            // stops just after the first child whose value the new node's value stands in relation
            // r to. With no children the loop does not run and the node is simply added.
            boolean found = false;
            while (iter.hasNext() && !(found = r.inRelation(node.value, ((TreeNode)iter.next()).value))) {
            }
            if (found) {
                // Because next() has already moved past that first matching child, stepping back
                // one place puts the new node in front of it.
                iter.previous();                                // take care of last elements(!)
            }
            iter.add(node);
            node.parent = this;
            if (!node.hidden) {
                numberOfVisibleSubNodes++;
            }
            numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
            upwardsPropagateProperties();
            upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() + 1);
        }
    }

/**
 * This method replaces a child of a TreeNode given by a position in the list of children
 * by a new child. The parent link of the replaced node is deleted.
 * The replacement only takes place if no other child has the name of the new node,
 * or if that child has the same name as the replaced one.
 *
 * @param node    Node to be added as a child
 * @param position Position  (list position of a child) of the corresponding child to be replaced
 * @see   TreeNode#addChild(TreeNode node, int position)
 * @see   TreeNode#addChildForced(TreeNode node, int position)
 */
    public void replaceChild(TreeNode node, int position) {
        if ((node != null) && (position >= 0) && (position < children.size())) {
            checkAncestry(node);
            TreeNode tn = getChildWithName(node.getName());
            TreeNode tp = getChildAtPosition(position);
            // Replacement is allowed when no child answers to the new name, or when the child that
            // does answers to the same name as the one at position. Renaming a child in place thus
            // succeeds. The size test repeats the outer bounds check.
            if (((tn == null) || tp.nameEquals(tn)) && (children.size() > position)) {
                node.parent = this;
                // The replaced node is detached, so its upward walks no longer reach this tree.
                tp.parent = null;
                children.set(position, node);
                if (!tp.hidden) {
                    numberOfVisibleSubNodes--;
                }
                if (!node.hidden) {
                    numberOfVisibleSubNodes++;
                }
                numberOfVisibleSubNodes = numberOfVisibleSubNodes - tp.getNumberOfSubNodesExcludeHidden();
                numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
                upwardsPropagateProperties();
                // Subtrees of equal size give a change of 0, which ends the upward walk at once.
                upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() - tp.getNumberOfSubNodes());
            }
        }
    }


/**
 * This method is similar to <CODE>replaceChild</CODE> but it always can replace any node in the
 * sense of not checking for other child with the same name.
 *
 * @param node    Node to be added as a child
 * @param position position  (list position of a child) of the corresponding child to be replaced
 * @see   TreeNode#addChild(TreeNode node, int position)
 * @see   TreeNode#addChildForced(TreeNode node, int position)
 */
    public void replaceChildForced(TreeNode node, int position) {
        if ((node != null) && (position >= 0) && (position < children.size())) {
            checkAncestry(node);
            TreeNode tp = getChildAtPosition(position);
            // There is no name check, so the new node may share its name with another child.
            if (children.size() > position) {
                node.parent = this;
                tp.parent = null;
                children.set(position, node);
                if (!tp.hidden) {
                    numberOfVisibleSubNodes--;
                }
                if (!node.hidden) {
                    numberOfVisibleSubNodes++;
                }
                numberOfVisibleSubNodes = numberOfVisibleSubNodes - tp.getNumberOfSubNodesExcludeHidden();
                numberOfVisibleSubNodes = numberOfVisibleSubNodes + node.getNumberOfSubNodesExcludeHidden();
                upwardsPropagateProperties();
                upwardsPropagateSubNodeNumberChange(node.getNumberOfSubNodes() - tp.getNumberOfSubNodes());
            }
        }
    }

/**
 * This method replaces a child of a TreeNode by a new Node. The difference to
 * the above methods is that the child to be replaced is
 * explicitely fed in into the method.
 *
 *
 * @param oldOne    TreeNode that is replaced.
 * @param newOne    The TreeNode replacing the former TreeNode.
 * @see   TreeNode#addChild(TreeNode node, int position)
 * @see   TreeNode#addChildForced(TreeNode node, int position)
 */
    public void replaceChild(TreeNode oldOne, TreeNode newOne) {
        if (newOne != null) {
            // indexOf relies on equals. TreeNode does not override it, so oldOne is found by
            // reference.
            int i = children.indexOf(oldOne);                 // position of oldOne in list
            if (i != -1) {
                checkAncestry(newOne);
                newOne.parent = this;
                children.set(i, newOne);
                oldOne.parent = null;

                if (!oldOne.hidden) {
                    numberOfVisibleSubNodes--;
                }
                if (!newOne.hidden) {
                    numberOfVisibleSubNodes++;
                }
                numberOfVisibleSubNodes = numberOfVisibleSubNodes - oldOne.getNumberOfSubNodesExcludeHidden();
                numberOfVisibleSubNodes = numberOfVisibleSubNodes + newOne.getNumberOfSubNodesExcludeHidden();
                upwardsPropagateProperties();
                upwardsPropagateSubNodeNumberChange(newOne.getNumberOfSubNodes() - oldOne.getNumberOfSubNodes());
            }
        }
    }

/**
 * This method replaces a child of a TreeNode given by a name of a child by a new
 * child. It is quite similar to <CODE>replaceChild(TreeNode node, int position)</CODE>.
 *
 * @param node    Node to be added as a child
 * @param name    A name of the corresponding child to be replaced
 * @see    TreeNode#replaceChild(TreeNode node, int position)
 */
    public void replaceChild(TreeNode node, String name) {
        // A name with no matching child gives position -1, and replaceChild's bounds check turns
        // that into a no-op.
        replaceChild(node, getPositionOfChild(name));
    }

/**
 * This method removes a certain child of a TreeNode matching a certain name. A query
 * name <I>k</I> is matched as in <CODE>getPositionOfChild(String)</CODE>.
 *
 * @param name    Name of the child to be removed
 */
    public void removeChild(String name) {
        if (name != null) {
            int position = getPositionOfChild(name);
            TreeNode child = getChildWithName(name);
            if (child != null) {
                if (!child.hidden) {
                    numberOfVisibleSubNodes--;
                }
                numberOfVisibleSubNodes = numberOfVisibleSubNodes - child.getNumberOfSubNodesExcludeHidden();
                child.parent = null;
                children.remove(position);
                upwardsPropagateProperties();
                // The child's whole subtree and the child itself leave this node's count and every
                // ancestor's count.
                upwardsPropagateSubNodeNumberChange(-child.getNumberOfSubNodes() - 1);
            }
        }
    }

/**
 * This method removes all children with a certain basic name.
 *
 * @param name    basic name children to be removed.
 */
    public void removeChildrenWithBasicName(String name) {
        if (name != null) {
            // This iterates over the copy from getChildren, so removeChild can change the live
            // list without disturbing the loop. On the LinkedList's own iterator that change would
            // throw ConcurrentModificationException.
            for(TreeNode child: getChildren())
            {
                // This removes the child named exactly name and every child with a positive copy
                // number of it.
                if (child.getCopyNumber(name) >= 0) {
                    removeChild(child);
                }
            }
        }
    }

/**
 * This method removes a child at a certain position in the list of children of a TreeNode.
 * The method is more designed for use in for routines.
 * Invalid positions are ignored.
 *
 * @param position   position in list of a child to be removed
 */
    public void removeChild(int position) {
        // Invalid positions are ignored rather than throwing.
        if ((name != null) && (position >= 0) && (position < children.size())) {
            TreeNode node = children.get(position);
            if (node != null) {
               numberOfVisibleSubNodes = numberOfVisibleSubNodes - node.getNumberOfSubNodesExcludeHidden();
               node.parent = null;
               if (!node.hidden) {
                   numberOfVisibleSubNodes--;
               }
               children.remove(position);
               upwardsPropagateProperties();
               // The removed subtree, node included, is taken off this node and every ancestor.
               upwardsPropagateSubNodeNumberChange(-node.getNumberOfSubNodes() - 1);
            }
        }
    }

/**
 * This method removes a certain child from the list of children of a TreeNode.
 * The method is more designed for use in for-routines.
 *
 * @param child A child of the current TreeNode.
 */
    public void removeChild(TreeNode child) {
        if (child != null) {
            // Precondition: child is one of this node's children. Its subtree is subtracted from
            // the counts whatever children.remove finds.
            numberOfVisibleSubNodes = numberOfVisibleSubNodes - child.getNumberOfSubNodesExcludeHidden();
            if (!child.hidden) {
                numberOfVisibleSubNodes--;
            }
            children.remove(child);
            child.parent = null;               
            upwardsPropagateProperties();
            upwardsPropagateSubNodeNumberChange(-child.getNumberOfSubNodes() - 1);
        }
    }

/**
 * This method removes all children from the list of children of a TreeNode.
 */
    public void removeChildren() {
        children.clear();
        numberOfVisibleSubNodes = 0;
        upwardsPropagateProperties();
        // Passing minus the current count brings this node's count to 0 and lowers every
        // ancestor's count by the same amount. Example: 5 subnodes pass -5.
        upwardsPropagateSubNodeNumberChange(-numberOfSubNodes);
    }

/**
 * This method removes linear paths from the tree structure, i.e., the nodes on such paths
 * transmit no path-related information and are therefore for some applications preferably deleted.
 *
 * A leaf without a parent (i.e., the root) is left as it is.
 *
 */
    public void removeLinearPath() {
        // Only a leaf does anything. It detaches itself and asks its parent to repeat, so a chain
        // of single-child nodes collapses bottom-up until an ancestor that still has other
        // children. If the chain empties the root, the root stays.
        if ((getNumberOfChildren() == 0) && (parent != null)) {
             TreeNode parent = getParent();
             parent.removeChild(this);
             parent.removeLinearPath();                                      
        }
    }

/**
 * This method invokes in an imperative manner a function
 * on each element on a TreeNode below.
 *
 * @param mut A tree mutator 's.th. <CODE>mut.preRecursion(TreeNode node, Object arg)</CODE>
 *    <CODE> and mut.postRecursion(TreeNode node, Object arg)</CODE> are invoked at node.
 */
    public void doForNodesOnSubtree(TreeMutator mut, Object arg) {
        // A null mutator makes the whole call a no-op.
        if (mut != null) {
            mut.preRecursion(this, arg);
            // The copy is taken after preRecursion, so children that preRecursion adds or removes
            // at this node are reflected. Changes the visits make to this node's child list
            // afterwards do not affect the loop.
            for(ListIterator iter = getChildren().listIterator(); iter.hasNext();)
            {
                ((TreeNode)iter.next()).doForNodesOnSubtree(mut, arg);        
            }
            // postRecursion runs after the whole subtree has been visited, giving a post-order
            // hook beside the pre-order one.
            mut.postRecursion(this, arg);
        }
    }

/**
 * This method updates the property variables of a TreeNodes such as
 * the <code>leafDepth</code>. This involves a recursion upwards to the
 * root (if necessary).
 */
    private void upwardsPropagateProperties() {
        upwardsPropagateLeafDepth();
        upwardsPropagateVisibleSubNodeNumber();
    }

/**
 * This method recounts the visible sub nodes of all ancestors of a TreeNode, whose own
 * count is already up to date.
 */
    private void upwardsPropagateVisibleSubNodeNumber() {
        if (parent != null) {
            int visible = 0;
            for(TreeNode child: parent.children)
            {
                visible = visible + child.numberOfVisibleSubNodes + (child.hidden ? 0 : 1);
            }
            parent.numberOfVisibleSubNodes = visible;
            parent.upwardsPropagateVisibleSubNodeNumber();
        }
    }

/**
 * This method updates the property variable 
 * the <code>leafDepth</code> of a TreeNode. If necessary, the recursion proceeds upwards
 * in the hierarchy.
 */
    private void upwardsPropagateLeafDepth() {
        // ld stays 0 when there are no children. A node recomputed after losing all its children
        // therefore ends at 1, not at the constructor's 0.
        int ld = 0;
        for(TreeNode child: children)
        {
            if (child.leafDepth > ld) {
                ld = child.leafDepth;
            }
        }
        // The walk stops as soon as a node's value stays the same, because ancestors depend only
        // on it. Example: adding a leaf (0) to a childless node N sets N to 1. If N's parent was
        // 1, it becomes 2, and so on upward.
        if (ld + 1 != leafDepth) {
            leafDepth = ld + 1;
            if (parent != null) {
                parent.upwardsPropagateLeafDepth();
            }
        }
    }

/**
 * This method updates the counter for number of sub nodes starting at a TreeNode housing an update
 * by a certain number <I>change</I>. This involves an update recursion upwards to the
 * root (if necessary).
 */
    private void upwardsPropagateSubNodeNumberChange(int change) {
        // A change of 0 ends the walk at once. Otherwise every ancestor up to the root receives
        // the same delta.
        if (change != 0) {
            numberOfSubNodes = numberOfSubNodes + change;;
            if (parent != null) {
                parent.upwardsPropagateSubNodeNumberChange(change);
            }
        }
    }

/**
 * This method returns the name based on a TreeNode name and a number extension.
 * The returned string always has the form {<CODE>name</CODE>}{<CODE>nameCopyPrefix</CODE>}{<CODE>number</CODE>}{<CODE>nameCopyPostfix</CODE>}
 *
 * @param basicName any string
 * @param number a non-negative integer
 * @return The name extension belonging to a TreeNode with <I>basicName</I> as name, and having <I>number</I> copies...
 */
    private String getNameFromBasicName(String basicName, int number) {
        // Example: ("x", 2) gives "x-nameCopy-[2]".
        return basicName + nameCopyPrefix + number + nameCopyPostfix;
    } 

/**
 * This method adds all elements of the tree below the given
 * TreeNode to a linked list in depth first order.
 *
 * @param l The list collecting all TreeNodes of the subtree.
 */
    private void getAllElementsInSubTree(LinkedList<TreeNode> l) {
        // This is pre-order: each node precedes its descendants.
        l.add(this);
        for(TreeNode child: children)
        {
            child.getAllElementsInSubTree(l);
        }
    }

/**
 * This method checks (reflexively) whether an TreeNode object is an ancestor of another.
 *
 */
    private void checkAncestry(TreeNode node) {
        // Callers run this before linking the node. Putting a node below itself or below one of
        // its own descendants would turn the parent chain into a cycle. Since isAncestorOf is
        // reflexive, adding a node to itself is refused too.
        if (node.isAncestorOf(this)) {
            throw new RuntimeException("Tried to add node "+node.toString()+" into the subtree of node "+toString()+" but the former is an ancestor of the latter.");
        } else {
            for (Iterator iterator = node.getChildren().iterator(); iterator.hasNext();)
            {
                checkAncestry((TreeNode) iterator.next());
            }
        }
    }

/**
 * This is the name of a TreeNode.
 */                                         
    private String name;

/**
 * This Container holds the children of the current TreeNode.
 */
    private LinkedList<TreeNode> children;

/**
 * This is the value of this TreeNode. A value needs not to be
 * uniquely allocated to the TreeNode.
 */
    private Object value;

/**
 * This is the parent node of this TreeNode, i.e., the
 * tree structure is actually bidirectional.
 */
    private TreeNode parent;

/**
 * This field contains the number of all sub nodes of the current node.
 *
 */
    private int numberOfSubNodes;

/**
 * This field contains the number of all non hidden sub nodes of the current node.
 *
 */
    private int numberOfVisibleSubNodes;

/**
 * This is the hidden attribute signaling whether or not this TreeNodes is a logical part
 * of the tree structure.
 */
    private boolean hidden;                                     

/**
 * This is the length of the maximal path to a leaf occurring in the tree below this node.
 */
    private int leafDepth;

/**
 * This is the prefix to signal the number of copies of a certain name occurs in the tree.
 */
    private final static String nameCopyPrefix = "-nameCopy-[";

/**
 * This is the postfix to signal the number of copies of a certain name occurs in the tree.
 */
    private final static char nameCopyPostfix = ']';
                                    
}
