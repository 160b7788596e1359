/*
 * Keeps a tree of named TreeNodes holding values, with a root, a movable current node and a
 * running count of nodes. Nodes are found through paths split by the tree's separator, either of
 * names or of child positions. The insert methods work below the current node and then leave it on
 * the node they added. The size is kept by subtracting the current node's descendant count before
 * a change and adding it back after, or by recounting from the root after a merge. merge grafts
 * another tree into this one in place, while mergeWith builds a new tree from both, pairing
 * children through a TreeNodeMergerRelation.
 */
package de.daltalia.abstracttools;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
 *
 * Class representing a tree of nodes.<br>
 * The objects are stored directly in the nodes.
 *
 *
 */
public class Tree implements Cloneable
{
    /**
     * Top node, or null while the tree is empty; every path is resolved from it.
     */
    protected TreeNode rootNode;
    /**
     * Cursor that the insert, move and setCurrentValue methods act on; null in an empty tree.
     */
    protected TreeNode currentNode;
    /**
     * Number of nodes including the root, updated by the writing methods rather than counted on
     * each call.
     */
    protected int size;

    /**
     * Used both to split incoming paths and to build the paths this tree hands out.
     */
    protected String pathSeparator;


    //TREE PROPERTIES
    /**
     * Empty tree constructor.<br>
     * The seperator is set to /.
     */
    public Tree()
    {
        rootNode=null;
        currentNode=rootNode;
        size=0;

        pathSeparator="/";
    }
    public Tree(Object o,String name)
    {
        rootNode=new TreeNode(name,o);
        currentNode=rootNode;
        size=1;

        pathSeparator="/";
    }
    public Tree(Object o,String name,String sep)
    {
        rootNode= new TreeNode(name,o);
        currentNode=rootNode;
        size=1;
        // An empty separator falls back to "/".
        if (sep.equals(""))
            pathSeparator="/";
        else
            pathSeparator=sep;
    }
    /**
     * Wraps the given node as root without copying it; the size counts it and all its descendants.
     */
    public Tree(TreeNode tn,String sep)
    {
        rootNode=tn;
        currentNode=rootNode;
        size=tn.getNumberOfSubNodes()+1;
        if (sep.equals(""))
            pathSeparator="/";
        else
            pathSeparator=sep;
    }
    /**
     * The returned Tree has the found node itself as root, so writes through it change nodes of
     * this tree too.
     */
    public Tree getSubTree(String path)
    {
        TreeNode tn=getNodeAt(path);
        if (tn!=null)
            return new Tree(tn,pathSeparator);
        else
            return null;
    }

    public Tree getCurrentSubTree()
    {
        if (currentNode!=null)
            return new Tree(currentNode,pathSeparator);
        else
            return null;
    }
    /**
     * Each node matched by the path becomes the root of its own Tree sharing nodes with this one.
     */
    public LinkedList getSubTrees(String path)
    {
        LinkedList treeList= new LinkedList();
        LinkedList l=getNodesAt(path);

        ListIterator iter=l.listIterator(0);

        while (iter.hasNext())
            treeList.add(new Tree((TreeNode) iter.next(),pathSeparator));
        return treeList;
    }
    public LinkedList getSubTreesBasicNames(String path)
    {
        LinkedList treeList= new LinkedList();
        LinkedList l=getNodesAtBasicNames(path);

        ListIterator iter=l.listIterator(0);

        while (iter.hasNext())
            treeList.add(new Tree((TreeNode) iter.next(),pathSeparator));
        return treeList;

    }
    public boolean isEmpty()
    {
        if (size==0)
            return true;
        else
            return false;
    }


    //ELEMENT QUERRYING METHODS
    protected TreeNode getNodeAt(String path)
    {
        // A null path or an empty tree gives no node instead of calling into a missing root.
        if (path!=null&&rootNode!=null)
            return rootNode.getRelativeNodeFromStringPath(path,pathSeparator);
        else
            return null;
    }
    protected TreeNode getNodeAtNumberPath(String path)
    {
        if (path!=null&&rootNode!=null)
            return rootNode.getRelativeNodeFromNumberPath(path,pathSeparator);
        else
            return null;

    }
    protected static TreeNode getNodeAtNumberPath(String path,Tree t)
    {
        return t.getNodeAtNumberPath(path);
    }
    protected LinkedList getNodesAt(String path)
    {
        if (path!=null)
            return rootNode.getRelativeNodesFromStringPath(path,pathSeparator);
        else
            return new LinkedList();
    }
    protected LinkedList getNodesAtBasicNames(String path)
    {
        if (path!=null)
            return rootNode.getNodesFromStringPathBasicNames(path,pathSeparator );
        else
            return new LinkedList();
    }
    public Object getValueAt(String path)
    {
        TreeNode tn=getNodeAt(path);
        if (tn!=null)
            return tn.getValue();
        else
            return null;
    }
    public Object getValueAt(LinkedList path)
    {
        return getValueAt(numberPathToNamePath(path));
    }
    public Object getValueAtNumberIndex(String path)
    {
        if (path!=null)
        {
            // The text before the first separator must be empty, so "/0/2" is accepted while "0/2"
            // returns null.
            String temp=StringUtils.getNextField(path,pathSeparator);
            if (temp.equals(""))
            {
                path=StringUtils.eatNextField(path,pathSeparator);
            } else
            return null;



            // Each remaining field is read as a child position, so "/0/2" gives the list [0, 2];
            // any non-numeric field returns null.
            LinkedList l= new LinkedList();
            while (!path.equals(""))
            {

                String s=StringUtils.getNextField(path,pathSeparator);
                try {
                    l.add(new Integer(s));
                } catch (NumberFormatException e) {
                    return null;
                }
                path=StringUtils.eatNextField(path,pathSeparator);
            }
            // The position list is turned into a name path and then looked up again by name.
            return getValueAt(l);
        }
        else
            return null;

    }
    public TreeNode getCurrentNode()
    {
        return currentNode;
    }
    public Object getCurrentValue()
    {
        if (currentNode!=null)
            return currentNode.getValue();
        else
            return null;
    }
    /**
     * Returns -1 rather than 0 when there is no current node, so an empty tree can be told apart
     * from a leaf.
     */
    public int getCurrentChildCount()
    {
        if (currentNode!=null)
            return currentNode.getNumberOfChildren();
        else
            return -1;
    }
    public boolean isCurrentOnRoot()
    {
        if (currentNode!=null)
            return currentNode.equals(rootNode);
        else
            return false;
    }
    public Object getValueOfChildNr(int i)
    {
        if (currentNode!=null)
        {
            TreeNode tn=currentNode.getChildAtPosition(i);
            if (tn!=null)
                return tn.getValue();
            else
                return null;
        } else
            return null;
    }
    public String getSeparator()
    {
        return pathSeparator;
    }
    public int getSize()
    {
        return size;
    }

    public TreeNode getSuccessorWithName(String s)
    {
        return rootNode.getSuccessorWithName(s);
    }
    public LinkedList getSuccessorsWithBasicName(String s)
    {
        return rootNode.getSuccessorsWithBasicName(s);
    }

    public boolean hasSuccessorWithName(String s)
    {
        if (getSuccessorWithName(s)!=null)
            return true;
        else
            return false;
    }


    //WRITING OPERATIONS ON THE TREE

    /**
     * Generate a new tree object with contents equivalent to this tree.
     */
    @Override
    public Object clone()
    {
        Tree t=new Tree();
        // An empty tree has no nodes to copy.
        if (this.rootNode==null)
        {
            t.pathSeparator=this.pathSeparator;
            return t;
        }
        // The copied nodes are new objects, so the current node cannot be reused; its position is
        // recorded as a number path in this tree and resolved again in the copy.
        t.rootNode=(TreeNode) this.rootNode.clone();
        String currentPath=this.currentNode.getNumberPathString(this.pathSeparator);
        t.size=this.size;
        t.pathSeparator=this.pathSeparator;

        t.currentNode=t.getNodeAtNumberPath(currentPath);
        return t;
    }
    /**
     * With no current node, tn becomes the root. Otherwise it is added under the current node, and
     * the size changes by the difference in the current node's descendant count before and after,
     * so every node tn brings along is counted. The current node then moves to tn.
     */
    public void insertNode(TreeNode tn)
    {
        if (currentNode==null)
        {
            rootNode=tn;
            currentNode=tn;
            size=tn.getNumberOfSubNodes()+1;
        } else
        {
            size-=currentNode.getNumberOfSubNodes();
            currentNode.addChild(tn);
            size+=currentNode.getNumberOfSubNodes();

        }
        currentNode=tn;
    }
    /**
     * Like insertNode but through addChildOrReplace; counting before and after keeps the size
     * right when a child is replaced rather than added. With no current node, tn replaces the root
     * and the size is taken from tn alone.
     */
    public void insertNodeReplace(TreeNode tn)
    {
        if (currentNode==null)
        {
            rootNode=tn;
            size=tn.getNumberOfSubNodes()+1;
        } else
        {
            size-=currentNode.getNumberOfSubNodes();
            currentNode.addChildOrReplace(tn);
            size+=currentNode.getNumberOfSubNodes();

        }
        currentNode=tn;
    }

    /**
     * Inserts nodes given by a path, reusing an existing child of the same name instead of adding a new node.
     *
     * @param path
     */
    public void insertNodesOnPathMerging(String path)
    {
        if (path!=null)
        {
            // As in getValueAtNumberIndex, the path has to start with the separator, otherwise
            // nothing is inserted.
            String temp=StringUtils.getNextField(path,pathSeparator);
            if (temp.equals(""))
            {
                path=StringUtils.eatNextField(path,pathSeparator);

            } else
                return;

            while (!path.equals(""))
            {

                String name=StringUtils.getNextField(path,pathSeparator);
                path=StringUtils.eatNextField(path,pathSeparator);
                TreeNode tn= new TreeNode(name,null);

                if (currentNode==null)
                {
                    // Paths leave out the root's name, so the nodes of the path go below a
                    // root without a name.
                    rootNode=new TreeNode(null,null);
                    currentNode=rootNode;
                    size=1;
                }
                // An existing child of that name is reused, and the size grows only when a node is
                // really added: for "/a/b" under a root that already has a child a, only b is
                // created and the size rises by one.
                if (!currentNode.hasChildWithName(name))
                {
                    currentNode.addChild(tn);
                    size++;
                }
                // Looking up by name lands on either the existing child or the one just added, so
                // the current node ends on the last node of the path.
                currentNode=currentNode.getChildWithName(name);
            }
        }
    }
    /**
     * Inserts nodes given in a path, always adding new nodes even if nodes of the same name exist.
     * @param path
     */
    public void insertNodesOnPath(String path)
    {
        if (path!=null)
        {
            String temp=StringUtils.getNextField(path,pathSeparator);
            if (temp.equals(""))
            {
                path=StringUtils.eatNextField(path,pathSeparator);
            } else
                return;

            while (!path.equals(""))
            {

                String name=StringUtils.getNextField(path,pathSeparator);
                path=StringUtils.eatNextField(path,pathSeparator);
                TreeNode tn= new TreeNode(name,null);

                if (currentNode==null)
                {
                    rootNode=new TreeNode(null,null);
                    currentNode=rootNode;
                    size=1;
                }
                // addChildForced adds even when a child of that name exists, so inserting "/a"
                // twice from the same start gives two children named a.
                currentNode.addChildForced(tn);
                size++;
                currentNode=tn;
            }
        }
    }
    public void moveCurrentToRoot()
    {
        currentNode=rootNode;
    }
    public void moveCurrentToParent()
    {
        // On the root, or with no current node, the cursor stays where it is.
        if (currentNode!=null&&currentNode.getParent()!=null)
        {
            currentNode=currentNode.getParent();
        }
    }
    public void moveCurrentToChild(String name)
    {
        if (currentNode!=null)
        {
            TreeNode child=currentNode.getChildWithName(name);
            // An unknown name leaves the current node unchanged.
            if (child!=null)
                currentNode=child;
        }

    }
    public void moveCurrentToChild(TreeNode tn)
    {
        if (currentNode.hasChild(tn))
            currentNode=tn;
    }
    public void moveCurrentToChild(int i)
    {
        if (currentNode!=null)
        {
            TreeNode child=currentNode.getChildAtPosition(i);
            if (child!=null)
                currentNode=child;
        }

    }
    public void setCurrentValue(Object o)
    {
        if (currentNode!=null)
        {
            currentNode.setValue(o);
        }
    }
    public void removeSubTree(String path)
    {
        if (path!=null&&rootNode!=null)
        {
            // A path that is only the separator, ignoring surrounding spaces, means the root, so
            // the whole tree is cleared.
            if (path.trim().equals(pathSeparator))
            {
                size=0;
                rootNode=null;
                currentNode=null;
                return;
            }
            TreeNode tn=rootNode.getRelativeNodeFromStringPath(path, pathSeparator);
            if (tn!=null)
            {
                // If the cursor sits in the removed branch, it is moved to the root so it does not
                // point into detached nodes.
                if (currentNode==tn||currentNode.isSubNodeOf(tn))
                {
                    currentNode=rootNode;
                }
                // The removed node and all its descendants leave the count.
                size-=tn.getNumberOfSubNodes()+1;
                tn.getParent().removeChild(tn);
            }
        }
    }
    public void removeSubTree(LinkedList path)
    {
        removeSubTree(numberPathToNamePath(path));
    }
    /**
     * Adds tn under the node at path through addChildOrReplace and leaves the current node where
     * it was; an unknown path changes nothing.
     */
    public void addNodeAtPath(String path,TreeNode tn)
    {
        if (tn!=null)
        {
            TreeNode parent=getNodeAt(path);
            if (parent!=null)
            {
                size-=parent.getNumberOfSubNodes();
                parent.addChildOrReplace(tn);
                size+=parent.getNumberOfSubNodes();
            }
        }
    }

    public void doForAllNodes(TreeMutator mut,Object arg)
    {
        rootNode.doForNodesOnSubtree(mut, arg);
    }

    /**
     * The passed in tree is merged with the object tree, the value of the root node is taken from the passed in tree.
     * @param other
     */
    public void merge(Tree other)
    {
        if (other!=null&&other.rootNode!=null)
        {
            if (rootNode==null)
            {
                // An empty tree takes the other tree's root node itself, not a copy, and the
                // current node starts on it.
                rootNode=other.rootNode;
                currentNode=rootNode;
            } else
            {
                // Only the other root's value is taken; this root keeps its name.
                rootNode.setValue(other.rootNode.getValue());
                merge(other.rootNode);
            }
            // The size is recounted from the root, because the recursive merge attaches whole
            // branches.
            size=rootNode.getNumberOfSubNodes()+1;
        }
    }
    /**
     * For each child of the other node: if its name path, built with this tree's separator,
     * already exists here, the value is copied over and the merge descends. Otherwise the child
     * node itself, with its whole branch, is attached under the matching parent here without being
     * copied.
     */
    private void merge(TreeNode other)
    {
        Iterator iter=other.getChildren().listIterator(0);
        while (iter.hasNext())
        {
            TreeNode child=(TreeNode) iter.next();
            String otherPath=child.getNamePath(pathSeparator);
            TreeNode equivChild=getNodeAt(otherPath);
            if (equivChild!=null)
            {
                equivChild.setValue(child.getValue());
                merge(child);

            } else {
                TreeNode parent=getNodeAt(child.getParent().getNamePath(pathSeparator));
                parent.addChild(child);
            }
        }
    }

    /**
     * Builds a separate tree whose root takes this root's value and the name "0" plus this root's
     * name, filled from new nodes and deep clones. Returns null when the two roots do not merge
     * under mRelation.
     */
    public Tree mergeWith(Tree other,TreeNodeMergerRelation mRelation,BinaryRelation nodeSortRelation)
    {
        TreeNode currentBackup=currentNode;
        TreeNode currentOtherBackup=other.currentNode;

        if (mRelation.nodesMerge(this.rootNode,other.rootNode))
        {
            Tree nTree=new Tree(this.rootNode.getValue(),"0"+this.rootNode.getName());
            mergeWith(this.rootNode,other.rootNode,nTree.rootNode,mRelation,nodeSortRelation);
            nTree.size=nTree.rootNode.getNumberOfSubNodes()+1;
            return nTree;
        } else
        {
            this.currentNode=currentBackup;
            other.currentNode=currentOtherBackup;
            return null;
        }
    }
    /**
     * Scans linearly from index from. The returned index counts from the start of l, so it can go
     * straight to getChildAtPosition; -1 means that no node at or after from merges with node.
     */
    private int getFirstMerging(TreeNode node,LinkedList<TreeNode> l,int from,TreeNodeMergerRelation mRelation)
    {
        ListIterator<TreeNode> iter=l.listIterator(from);
        int i=from;
        while (iter.hasNext())
        {
            TreeNode on=iter.next();
            if (mRelation.nodesMerge(node,on))
            {
                return i;
            }
            i++;
        }

        return -1;
    }
    /**
     * First pass: each child of n1 is paired with the first mergeable child of n2 after the
     * previous pair, so pairs never cross. Example: n1 children [A,B,C] and n2 children [X,B',C']
     * with B~B' and C~C' give the pairs (1,1) and (2,2); A finds nothing and leaves i2 at 0.
     */
    private void mergeWith(TreeNode n1,TreeNode n2,TreeNode merged,TreeNodeMergerRelation mRelation,BinaryRelation nodeSortRelation)
    {
        Vector<Integer> mergePoints1=new Vector<Integer>();
        Vector<Integer> mergePoints2=new Vector<Integer>();

        int i=0;
        int j;
        int i1=0;
        int i2=0;
        for (TreeNode node:n1.getChildren())
        {
            j=getFirstMerging(node,n2.getChildren(),i2, mRelation);
            if (j!=-1)
            {
                mergePoints1.add(i1);
                mergePoints2.add(j);
                i2=j+1;
            }
            i1++;
        }

        int from1=0;
        int from2=0;
        int to1;
        int to2;
        // Before each pair, the unpaired children since the previous pair are cloned from both
        // sides, sorted and added, and then the pair becomes one merged node. In the example, pair
        // (1,1) first adds "0A" and "1X" in sort order, then B.
        for (i=0;i<mergePoints1.size();i++)
        {
            i1=mergePoints1.get(i);
            i2=mergePoints2.get(i);
            to1=i1-1;
            to2=i2-1;
            LinkedList<TreeNode> l=new LinkedList<TreeNode>();
            extractClones(n1.getChildren(),l,from1,to1,"0");
            extractClones(n2.getChildren(),l,from2,to2,"1");

            // Adding 2 skips past the paired child: pair index 1 gives to1=0 and from1=2.
            from1=to1+2;
            from2=to2+2;

            ListUtils.mergeSort(l,nodeSortRelation);

            for (TreeNode node:l)
            {
                merged.addChild(node);
            }

            // The merged node takes n1's child's name and value; the value of the n2 child is not
            // used.
            TreeNode c1=n1.getChildAtPosition(i1);
            TreeNode c3=new TreeNode(c1.getName(),c1.getValue());

            merged.addChild(c3);

            mergeWith(c1,n2.getChildAtPosition(i2),c3,mRelation,nodeSortRelation);
        }
        // Children after the last pair, or all children when nothing paired, are cloned, sorted
        // and added the same way.
        LinkedList<TreeNode> l=new LinkedList<TreeNode>();

        extractClones(n1.getChildren(),l,from1,n1.getNumberOfChildren()-1,"0");
        extractClones(n2.getChildren(),l,from2,n2.getNumberOfChildren()-1,"1");

        ListUtils.mergeSort(l,nodeSortRelation);

        for (TreeNode node:l)
        {
            merged.addChild(node);
        }
    }
    /**
     * The range from..to is inclusive and empty when to is below from, as when a pair directly
     * follows the previous one. The prefix marks which side each clone came from.
     */
    private void extractClones(LinkedList<TreeNode> source,LinkedList<TreeNode> dest,int from,int to,String namePrefix)
    {
        TreeNode c1,newChild;
        for (int i=from;i<=to;i++)
        {
            c1=source.get(i);
            newChild=c1.deepClone();
            newChild.setName(namePrefix+c1.getName());
            dest.add(newChild);
        }
    }


    /** Returns a path as a LinkedList<Integer> which is equivalent to namepath.
     *
     * @param namePath
     */
    public LinkedList namePathToNumberPath(String namePath)
    {
        // An unknown name path gives null.
        TreeNode node=rootNode.getRelativeNodeFromStringPath(namePath,pathSeparator);
        if (node!=null)
            return node.getNumberPath();
        else
            return null;

    }

    /**
     * Returns the equivalent String path to a numberPath.
     * @param numberPath
     */
    public String numberPathToNamePath(LinkedList numberPath)
    {
        // Positions are resolved to a node, whose name path is built with this tree's separator;
        // an unknown position path gives null.
        TreeNode node=rootNode.getNodeFromNumberPath(numberPath);
        if (node!=null)
            return node.getNamePath(pathSeparator);
        else
            return null;

    }



    /**
     * Returns true iff the path is not null and contains the seperator of the tree
     * @param path
     */
    public boolean hasSeperators(String path)
    {
        if (path!=null)
        {
            if (path.indexOf(pathSeparator)!=-1)
                return true;
            else
                return false;

        } else
            return false;
    }

    public static void out(String s)
    {
        System.out.println(s);
    }
}
