package com.welbenex.viewj.vform;

import java.util.Vector;

/**
 * A simple tree of string keys. Each level holds a list of nodes, each with an
 * optional left child tree of smaller keys, plus an optional right child tree
 * holding the keys larger than all keys on that level. Keeps a current location
 * that is moved by the seek methods.
 * 
 * NOT THREAD SAFE!
 */
public class BTree {
  
  public static final boolean debugMode = false;
  
  private static void debug(String text) {
    System.out.println("BTree: " + text);
  }
  
  /**
   * This is set by addKey and setRightChild. The seek methods climb through it.
   */
  BTree parent = null;
  Vector nodes = null;
  BTree rightChild = null;
  
  /**
   * This is the location moved by the seek methods. A null currentTreeNode means there is no
   * location, and seekNext and seekPrevious then return false. Seeking from this tree also
   * overwrites the location fields of the child trees it passes through.
   */
  BTree currentTree = null;
  BTreeNode currentTreeNode = null;
  
  // Location saved and restored with saveLocation()/restoreLocation()
  BTree savedTree = null;
  BTreeNode savedTreeNode = null;
  
  public BTree() {
    currentTree = this;
  }
  
  /**
   * There is only one slot, so a second save overwrites the first.
   */
  public void saveLocation() {
    savedTree = currentTree;
    savedTreeNode = currentTreeNode;
  }
  
  
  /**
   * Before any save, this sets both fields to null.
   */
  public void restoreLocation() {
    currentTree = savedTree;
    currentTreeNode = savedTreeNode;
  }
  
  
  /**
   * Keys are appended as given, never sorted. seekToKeyPositionInNode stops at the first key not
   * less than the target, so each level's keys must be added in ascending order. Duplicate keys
   * are kept, and seek finds the first of them. A non-null left child gets this tree as its
   * parent.
   */
  public void addKey(BTree leftChild, String key, int recordNumber, int recordLength) {
    if (nodes == null) nodes = new Vector();
    BTreeNode node = new BTreeNode(leftChild, key, recordNumber, recordLength);
    nodes.addElement(node);
    if (leftChild != null) leftChild.setParent(this);
    
  }
  
  
  public void setRightChild(BTree rightChild) {
    this.rightChild = rightChild;
    if (rightChild != null) rightChild.setParent(this);
  }
  
  public void setParent(BTree parent) {
    this.parent = parent;
  }
  
  
  /*
   * Get the first node on this level, or null if it is empty.
   */
  public BTreeNode getLeftmostChildNode() {
    if (nodes != null && nodes.size() > 0) {
      return (BTreeNode)nodes.elementAt(0);
    } else {
      return null;
    }
  }// getLeftMostChildNode()
  
    
  /*
   * Get the last node on this level, or null if it is empty.
   */
  public BTreeNode getRightmostChildNode() {
    if (nodes != null && nodes.size() > 0) {
      return (BTreeNode)nodes.elementAt(nodes.size() - 1);
    } else {
      return null;
    }
  }
  
  /**
   * A null tree leaves the location unchanged. Otherwise it copies the location where that tree's
   * seekToEnd stops.
   */
  public void seekToRightmostChild(BTree tree) {
    
    if(tree == null) return;
    
    tree.seekToEnd();
    currentTree = tree.currentTree;
    currentTreeNode = tree.currentTreeNode;
    
    return;
  }
  
  protected void seekToLeftmostChild(BTree tree) {
    if(tree == null) return;    
    tree.seekToBeginning();
    currentTree = tree.currentTree;
    currentTreeNode = tree.currentTreeNode;    
  }
  
  /**
   * Descends through the first node's left child until a node has none. An empty level leaves
   * currentTreeNode null.
   */
  public void seekToBeginning() {
    currentTree = this;
    do {
      currentTreeNode = currentTree.getLeftmostChildNode();
      if (currentTreeNode == null) break;
      if (currentTreeNode.leftChild == null) break; // currentTreeNode is already the leftmost node
      currentTree = currentTreeNode.leftChild;
    } while (true);  
  }
  
  
  /**
   * Follows only the chain of right children and ends on the last node of the last tree. With root
   * to R1 to R2, it stops on the last node of R2. If that tree is empty, the node is null.
   */
  public void seekToEnd() {
    
    currentTreeNode = null;
    currentTree = this;
    
    // Follow the chain of right children down to the last one.
    BTree tree = rightChild;
    BTree prevTree = tree;
    
    while (prevTree != null) {
      tree = prevTree.rightChild;
      if (tree == null) {
        currentTree = prevTree;
        break;
      }
      prevTree = tree;
    }
    
    
    // This is the last index, and it is -1 both when nodes is null and when it is empty.
    int size = (currentTree.nodes == null)? -1: currentTree.nodes.size() - 1;
    if (size >= 0) {
      currentTreeNode = (BTreeNode)currentTree.nodes.elementAt(size);
    } else {
      currentTreeNode = null;
    }
    
    return;
  }// seekToEnd()
  
  /**
   * The order is: the next node on this level, or the leftmost key under its left child if it has
   * one; then the start of this tree's right child; then up to the parent node whose left child
   * holds this tree. At the end it returns false and leaves the location unchanged.
   */
  public boolean seekNext() {
    // Most important is whether or not we still have a current node! 
    if (currentTreeNode == null) return false;
    if (currentTree == null) return false;
    
    // then, whether we have any nodes. 
    if (currentTree.nodes == null) return false;
    
    // BTreeNode does not override equals, so indexOf finds the node by identity.
    int index = currentTree.nodes.indexOf(currentTreeNode);
    index++;
    BTreeNode nextNode;
    
    if (index < currentTree.nodes.size()) {
      // still more in current tree
      nextNode = (BTreeNode)currentTree.nodes.elementAt(index);
      // If this node has a left child, seek for the next key on that level.
      if (nextNode.leftChild != null) {
        nextNode.leftChild.seekToBeginning();
        currentTreeNode = nextNode.leftChild.currentTreeNode;
        currentTree = nextNode.leftChild.currentTree;
      } else {
        // the next key in this tree.
        currentTreeNode = nextNode;
      }
      return true;
    }
    
    if (currentTree.rightChild != null) {
      // get the first node on the next tree. 
      nextNode = null;
      BTree nextTree = currentTree.rightChild;
      nextTree.seekToBeginning();
      currentTree = nextTree.currentTree;
      currentTreeNode = nextTree.currentTreeNode;
      return true;
    }
    
    // If here, we need to climb back up 
    BTreeNode node;
    BTree child = currentTree;
    // A tree that hangs as a right child matches no node's left child, so the climb goes on to the
    // grandparent.
    while (child.parent != null) {
      for (int i = 0; i < child.parent.nodes.size(); i++) {
        node = (BTreeNode)child.parent.nodes.elementAt(i);
        // if we find a node with a left child equal to the child we came from,
        // then we're done
        if (node.leftChild == child) {
          currentTree = child.parent;
          currentTreeNode = node;
          return true;
        }
        
      }
      child = child.parent; // otherwise keep looking (iteration)
    }
    
    // If we've come this far without any success, there is no next element
    return false; 
  }// seekNext()
  
  
  /**
   * A node with a left child steps back to the end of that child. Otherwise it takes the node to
   * the left on the same level, or climbs to the nearest level that has one. It returns false at
   * the first key and leaves the location unchanged.
   */
  public boolean seekPrevious() {
    
    // Makes sure we have some valid location.
    if (currentTreeNode == null) return false;
    if (currentTree == null) return false;
    
    
    // If we have a left child, move there.
    if (currentTreeNode.leftChild != null) {
      BTree prevTree = currentTreeNode.leftChild;
      prevTree.seekToEnd();
      currentTree = prevTree.currentTree;
      currentTreeNode = prevTree.currentTreeNode;
      return true;
    }
    
    // If not, then we want to simply back up on the current level
    int index = currentTree.nodes.indexOf(currentTreeNode);
    index--;
    if (index >= 0) {
      currentTreeNode = (BTreeNode)currentTree.nodes.elementAt(index);
      return true;
    }
    
    // otherwise, we want to climb back up the tree
    BTree tree = currentTree;
    BTreeNode node;
    
    climbBack:
      while (tree.parent != null) {
        for (int i = 0; i < tree.parent.nodes.size(); i++) {
          node = (BTreeNode)tree.parent.nodes.elementAt(i);
          
          // When we find a left child that matches the tree we came from
          if (node.leftChild == tree) {
            int levelIndex = i - 1;
            
            // if there is an element on this level immediately to the left...
            if (levelIndex >= 0) {
              BTreeNode nextNode = (BTreeNode)tree.parent.nodes.elementAt(levelIndex);
              // done!
              currentTree = tree.parent;
              currentTreeNode = nextNode;
              return true;
            } else {
              // If not, then simply keep climbing
              tree = tree.parent;
              continue climbBack;
            }
          }
        }// for i
        // If we get this far without finding the tree as a left child, it is the
        // right child of its parent, so the previous node is the parent's last one.
        currentTree = tree.parent;
        currentTreeNode = (BTreeNode)currentTree.nodes.elementAt(currentTree.nodes.size() - 1);
        return true;
      }// climbBack while
    
    // if we have come this far without finding anything, we're at the beginning already.
    return false; 
  }// seekPrevious()
    
  /**
   * Searches only the current level, comparing with String.compareTo, which is case-sensitive. It
   * returns the index of the first key not less than the target, or the level size with a null
   * node when every key is smaller. It returns -1 when the level has no vector.
   */
  public int seekToKeyPositionInNode(String key) {
    
    if (currentTree.nodes == null) { // then obviously, we can't find it. 
      return -1;
    }
    
    int i = 0;
    BTreeNode node = null;
    
    // Find the first vector index whose key is not less than the key.
    for(i = 0; i < (currentTree.nodes.size());i++ ) {
      node = (BTreeNode)currentTree.nodes.elementAt(i);
      if(node.key.compareTo(key) >= 0) break;
    }// for i
    
    // We have found the right node.
    if (i == currentTree.nodes.size()){
      // Reached end of keys, go to last child.
      currentTreeNode = null;
    } else {
      // otherwise, change currentTreeNode to the found node. 
      currentTreeNode = (BTreeNode)currentTree.nodes.elementAt(i);
    }
    return i;
  }// seekToKeyPositionInNode()
  
  /**
   * Always starts at this tree. When the key is not found and there is no left child to search,
   * the location stays on the next larger key on that level.
   */
  public boolean seek(String key) {
    
    if (key == null) return false;
    currentTree =  this;
    int index = seekToKeyPositionInNode(key);
    
    boolean found = false;
    
    if (index >= 0) {
      
      if (index == currentTree.nodes.size()) { // NO MATCH on this level.
        // recurse to the right child, if there is one 
        if (currentTree.rightChild != null) {
          BTree tree = currentTree.rightChild;
          found = tree.seek(key);
          currentTree = tree.currentTree;
          currentTreeNode = tree.currentTreeNode;
        } else {
          // if there's no right child to be hopeful about, set currentTreeNode to
          // show that we went past the end without finding anything. 
          currentTreeNode = null;
          found = false;
        }
      } else {
        if (currentTreeNode != null) {
          if (key.compareTo(currentTreeNode.key) == 0) {
            // If key matches, we're done. 
            found = true; 
          } else {
            if (currentTreeNode.leftChild == null) {
              // NO MATCH, AND NO LEFT TREE TO RECURSE INTO                 
            } else {
              // SEEK LEFT TREE
              BTree tree = currentTreeNode.leftChild;
              found = tree.seek(key);
              // Keep the current location if the left tree ended up without a current node.
              if (!found && tree.currentTreeNode == null) return false;
              currentTree = tree.currentTree;
              currentTreeNode = tree.currentTreeNode;
            }// left child
          }// compareTo
        }// currentNode != null
      }// if (index == currentTree.nodes.size())
    }// if (index >= 0)
    
    return found;
  }// seek()
  
  
  
  public String getCurrentKey() {
    if (currentTreeNode == null) return null;
    
    return currentTreeNode.key;
  }// getCurrentKey()
  
  public int getCurrentRecordNumber() {
    if (currentTreeNode == null) return -1;
    
    return currentTreeNode.recordNumber;
  }
  
  
  public int getCurrentRecordLength() {
    if (currentTreeNode == null) return -1;
    
    return currentTreeNode.recordLength;
  }
  
  
  /* Describes the keys on this level, followed by each child tree. */
  @Override
  public String toString() {
    String description = "";
    if (nodes == null || nodes.size() == 0) return description; 
    
    String eol = System.getProperty("line.separator");
    int i = 0;
    
    description += "[ " ;
    BTreeNode node;
    for ( ; i < nodes.size(); i++) {
      node = (BTreeNode)nodes.elementAt(i);
      description += (i + " : " + node.key + ": ");
    }
    // The trailing index marks the right child's slot.
    if (i > 0) description += (i);  // and the right child
    description += " ]" + eol;
    
    
    for (i = 0; i < nodes.size(); i++) {
      node = (BTreeNode)nodes.elementAt(i);
      if (node.leftChild != null) {
        description += (i + " : " + node.leftChild.toString() + eol);
      }
    }
    
    if (rightChild != null) {
      description += (i + " : " + rightChild.toString() + eol);
    }
    
    return description;
  }// toString()
  
  
  
  /**
   * Joins up to the first two characters of each key, excluding the last node, with " : " between
   * them and none at the end.
   */
  public String getTreeNodeDescription(BTree tree) {
    if (tree.nodes == null) return "";
    
    int numLetters = 2;  // bytes from each key. 
    String description = "";
    
    int iChild = tree.nodes.size() - 1;
    for (int i = 0; i < iChild; i++) {
      // The string comes from BTreeNode.toString, so it is the key, or "null" for a null key.
      String key = "" + tree.nodes.elementAt(i);
      
      if (key.length() > numLetters) key = key.substring(0, numLetters);
      description += key; 
      
      if (i < (iChild - 1)) description += " : ";
      
    }
    
    return description;
  }// getTreeNodeDescription()  
  
  
  /**
   * This is an inner class, so each node holds a reference to its enclosing BTree.
   */
  class BTreeNode {
    String key;
    int recordNumber;
    int recordLength;
    BTree leftChild;
    
    public BTreeNode(BTree leftChild, String key, int recordNumber, int recordLength) {
      this.leftChild = leftChild;
      this.key = key;
      this.recordNumber = recordNumber;
      this.recordLength = recordLength;
    }
    
    @Override
    public String toString() {
      return key;
    }
  }
}
