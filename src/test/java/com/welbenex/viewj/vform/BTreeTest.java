/*
 * Tests BTree traversal, seeking and saved locations on one fixed two-level tree whose keys in
 * order are IN_ORDER. Each key's record number and length are derived from its position, so
 * assertAt can check a whole current entry from the key alone.
 */
package com.welbenex.viewj.vform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BTreeTest {

  static final String IN_ORDER = "ABDFHJKM";

  static void add(BTree tree, BTree leftChild, String key) {
    // The record number is the 1-based position in IN_ORDER and the length ten times that: F gets
    // 4 and 40.
    int n = IN_ORDER.indexOf(key) + 1;
    tree.addKey(leftChild, key, n, 10 * n);
  }

  /** Root D(left A B) H(left F) J, right child K M. */
  static BTree tree() {
    BTree ab = new BTree();
    add(ab, null, "A");
    add(ab, null, "B");
    BTree f = new BTree();
    add(f, null, "F");
    BTree km = new BTree();
    add(km, null, "K");
    add(km, null, "M");
    BTree root = new BTree();
    // Each key's left child holds the keys below it; J has none, and K, M hang off the root's
    // right child, giving the order A B D F H J K M.
    add(root, ab, "D");
    add(root, f, "H");
    add(root, null, "J");
    root.setRightChild(km);
    return root;
  }

  static void assertAt(BTree tree, String key) {
    int n = IN_ORDER.indexOf(key) + 1;
    assertEquals(key, tree.getCurrentKey());
    assertEquals(n, tree.getCurrentRecordNumber());
    assertEquals(10 * n, tree.getCurrentRecordLength());
  }

  @Test
  public void walksTheKeysInOrderBothWays() {
    BTree t = tree();
    t.seekToBeginning();
    for (int i = 0; i < IN_ORDER.length(); i++) {
      assertAt(t, IN_ORDER.substring(i, i + 1));
      // seekNext returns false only from the last key, M; seekPrevious below returns false only
      // from A.
      assertEquals(i < IN_ORDER.length() - 1, t.seekNext());
    }
    t.seekToEnd();
    for (int i = IN_ORDER.length() - 1; i >= 0; i--) {
      assertAt(t, IN_ORDER.substring(i, i + 1));
      assertEquals(i > 0, t.seekPrevious());
    }
  }

  @Test
  public void anEmptyTreeHasNoEnd() {
    BTree t = new BTree();
    t.seekToEnd();
    assertNull(t.getCurrentKey());
    assertFalse(t.seekPrevious());
  }

  @Test
  public void describesTheTreeItIsGiven() {
    BTree t = tree();
    BTree km = t.rightChild;
    // The description depends on the node passed in, not on the node it is called on.
    assertEquals(km.getTreeNodeDescription(km), t.getTreeNodeDescription(km));
  }

  @Test
  public void seekFindsAKeyOrRestsOnTheNextGreater() {
    BTree t = tree();
    assertTrue(t.seek("F"));
    assertAt(t, "F");
    // A missing key returns false and rests on the next greater key, even in another node, as C
    // gives D in the root; past the last key there is no current key.
    assertFalse(t.seek("C"));
    assertAt(t, "D");
    assertFalse(t.seek("E"));
    assertAt(t, "F");
    assertFalse(t.seek("L"));
    assertAt(t, "M");
    assertFalse(t.seek("Z"));
    assertNull(t.getCurrentKey());
  }

  @Test
  public void restoreLocationComesBackToTheSavedKey() {
    BTree t = tree();
    t.seek("F");
    t.saveLocation();
    t.seek("M");
    t.restoreLocation();
    assertAt(t, "F");
    // seekNext from the restored F goes on to H in the root, so the restore brings back the
    // position in the tree, not just the key.
    assertTrue(t.seekNext());
    assertAt(t, "H");
  }
}
