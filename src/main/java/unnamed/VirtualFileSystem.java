package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import solvilix.vfs.DeleteLinkedNodeVFSException;
import solvilix.vfs.EmptyNodeStackVFSException;
import solvilix.vfs.LinkNoChildVFSException;
import solvilix.vfs.LinkToLinkVFSException;
import solvilix.vfs.MoveLinkedNodeVFSException;
import solvilix.vfs.NodeAlreadyExistsVFSException;
import solvilix.vfs.NodeNotFoundVFSException;
import solvilix.vfs.NotALinkVFSException;
import solvilix.vfs.UnexpectedLinkVFSException;

/**
 * VirtualFileSystem
 * a virtual file system that supports symbolic links
 */
public class VirtualFileSystem {

  public NamedNode currentNode;
  public NamedNode rootNode;

  /**
   * Holds node references, not paths, so popNode restores the same node object even if it was
   * moved since the push.
   */
  private Stack nodeStack = new Stack();

  /**
   * gotoPath
   * move the cursor on the node pointed to by a path
   *
   * @param p_Path string : the path of the node we want to move the cursor in
   */
  public void gotoPath(String p_Path) throws LinkNoChildVFSException, NodeNotFoundVFSException
  {
    // Relative paths resolve from the cursor. A path through a link throws LinkNoChildVFSException
    // rather than NodeNotFoundVFSException.
    NamedNode cursor = resolvePath(new Path(p_Path), true, false);
    if (cursor == null)
    {
      throw new NodeNotFoundVFSException("Node "+p_Path+" not found.");
    }
    currentNode = cursor;
  }

  /**
   * enterChild
   * enter the child node with the specified name
   * raise an exception if the current node is not a directory or has no child with this name
   *
   * @param p_Name string : the name of the child to enter
   */
  public void enterChild(String p_Name) throws LinkNoChildVFSException, NodeNotFoundVFSException
  {
    // Only directories have children; on a link the cursor stays where it was.
    if (!(currentNode instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Node "+currentNode+" is link and has no child.");
    }
    VfsDirectory dir = (VfsDirectory) currentNode;
    NamedNode cursor = dir.getChild(p_Name);
    if (cursor == null)
    {
      throw new NodeNotFoundVFSException("Node "+p_Name+" not found.");
    }
    currentNode = cursor;
  }

  /**
   * getPath
   * get the path of the node pointed to by the cursor
   */
  public String getPath()
  {
    // Names are joined upward to the top. A parent named "/" contributes only the slash, so no
    // double slash appears. Example: root "/", child "a", grandchild "b" gives "/a/b"; on the root
    // itself the result is "/".
    String path = currentNode.getName();
    NamedNode cursor = currentNode.getParent();
    while (cursor != null)
    {
      if (cursor.getName().equals(Character.toString('/')))
      {
        path =  '/'+path;
      } else
      {
        path = cursor.getName()+'/'+path;
      }
      cursor = cursor.getParent();
    }
    return path;
  }

  /**
   * getName
   * get the name of the node pointed to by the cursor
   */
  public String getName()
  {
    return currentNode.getName();
  }

  /**
   * getCurrentValue
   * get the value of the node pointed to by the cursor
   */
  public Object getCurrentValue()
  {
    return currentNode.compute();
  }



  ////////////////////////////////
  // Cursor independent methods //
  ////////////////////////////////

  /**
   * createNode
   * create a node at the specified path
   *
   * @param p_Path string : the path of the node to create including its name
   * @param p_Subroutine variant : the value of this node
   */
  public void createNode(String p_Path, Object p_Subroutine) throws LinkNoChildVFSException, NodeAlreadyExistsVFSException
  {
    Path offsetPath = new Path(p_Path);
    // Every created node is a directory holding the value, so it can later receive children and be
    // a link target.
    NamedNode node = new VfsDirectory(offsetPath.getName(), p_Subroutine);
    addNode(offsetPath, node);
  }

  /**
   * getNodeValue
   * get the value of the node pointed to by the cursor + the specified path
   * (always succeed if the path exists, use exceptions from resolvePath())
   *
   * @param p_Path string : the path of the node from the cursor
   */
  public Object getNodeValue(String p_Path) throws NodeNotFoundVFSException, LinkNoChildVFSException
  {
    NamedNode cursor = resolvePath(new Path(p_Path), true, false);
    if (cursor == null)
    {
      throw new NodeNotFoundVFSException("Node "+p_Path+" not found.");
    }
    return cursor.compute();
  }

  /**
   * getChildValue
   * get the value of child of the node pointed to by the cursor
   *
   * @param p_Path string : the name of the child node
   */
  public Object getChildValue(String p_Path) throws NodeNotFoundVFSException, LinkNoChildVFSException
  {
    if (!(currentNode instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Node "+currentNode+" is link and has no child.");
    }
    VfsDirectory dir = (VfsDirectory) currentNode;
    NamedNode cursor = dir.getChild(p_Path);
    if (cursor == null)
    {
      throw new NodeNotFoundVFSException("Node "+p_Path+" not found.");
    }
    return cursor.compute();
  }

  /**
   * duplicate
   * create a new virtual file system on the same tree (and keep the cursor)
   */
  public VirtualFileSystem duplicate()
  {
    // The copy shares the same tree, so changes made through either one are seen by both. It gets
    // its own cursor and a new, empty node stack.
    return new VirtualFileSystem(rootNode, currentNode);
  }

  /**
   * hasNode
   * test a node existence
   *
   * @param p_Path string : the path to the node
   */
  public boolean hasNode(String p_Path) throws LinkNoChildVFSException
  {
    // A path that passes through a link throws instead of returning false.
    NamedNode node = resolvePath(new Path(p_Path), true, false);
    if (node != null)
    {
      return true;
    } else
    {
      return false;
    }
  }

  /**
   * hasChildren
   * test if the current node has a child (throw exception if node is a link)
   */
  public boolean hasChildren() throws LinkNoChildVFSException
  {
    if (!(currentNode instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Node "+currentNode+" is link and has no child.");
    }
    VfsDirectory myCast = (VfsDirectory) currentNode;
    if (myCast.hasAnyChild())
    {
      return true;
    } else {
      return false;
    }
  }

  /**
   * hasChild
   * test if a node has a child with the specified name (throw exception if node is a link)
   *
   * @param p_Name string : the name of the child node to test
   */
  public boolean hasChild(String p_Name) throws LinkNoChildVFSException
  {
    if (!(currentNode instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Node "+currentNode+" is link and has no child.");
    }
    VfsDirectory myCast = (VfsDirectory) currentNode;
    NamedNode child = myCast.getChild(p_Name);
    if (child != null)
    {
      return true;
    } else {
      return false;
    }
  }

  /**
   * getChildValueByName
   * get the value of the child of the current node
   * use with caution, name supposed to be checked with hasChild() or hasChildren() in advance
   *
   * @param  p_Name string : the name of the child to retrieve
   * @return the value of this child node
   */
  public Object getChildValueByName(String p_Name) throws LinkNoChildVFSException
  {
    if (!(currentNode instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Node "+currentNode+" is link and has no child.");
    }
    VfsDirectory myCast = (VfsDirectory) currentNode;
    return myCast.getChild(p_Name).compute();
  }

  /**
   * getChildren
   * get the current node children (throw exception if node is a link)
   *
   * @return the list of the children
   */
  public ArrayList getChildren() throws LinkNoChildVFSException
  {
    if (!(currentNode instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Node "+currentNode+" is link and has no child.");
    }
    VfsDirectory myCast = (VfsDirectory) currentNode;
    return myCast.listChildren();
  }

  /**
   * getChildrenAt
   * get the node children at the specified path(throw exception if node is a link)
   *
   * @param p_Path string : the path to the node
   * @return the list of the children
   */
  public ArrayList getChildrenAt(String p_Path) throws NodeNotFoundVFSException, LinkNoChildVFSException
  {
    NamedNode node = resolvePath(new Path(p_Path), true, false);
    if (node == null)
    {
      throw new NodeNotFoundVFSException("Node "+p_Path+" not found.");
    }
    if (!(node instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Node "+node.getPath()+" is a link and has no child.");
    }
    VfsDirectory myCast = (VfsDirectory) node;
    return myCast.listChildren();
  }

  /**
   * listChildNames
   * get the node children names (throw exception if node is a link)
   *
   * @return the list of the children names
   */
  public String[] listChildNames() throws LinkNoChildVFSException
  {
    return listSortedNames(currentNode);
  }

  /**
   * listChildNamesAt
   * get the node children names (throw exception if node is a link)
   *
   * @param p_Path string : the path to the node
   * @return the list of the children names
   */
  public String[] listChildNamesAt(String p_Path) throws NodeNotFoundVFSException, LinkNoChildVFSException
  {
    NamedNode node = resolvePath(new Path(p_Path), true, false);
    if (node == null)
    {
      throw new NodeNotFoundVFSException("Node "+p_Path+" not found.");
    }
    return listSortedNames(node);
  }

  /**
   * isLink
   * test if the current node is a link
   *
   * @return true if the node is a link, false otherwise
   */
  public boolean isLink()
  {
    // ValueProxyItem is the link node type.
    return (currentNode instanceof ValueProxyItem);
  }

  /**
   * isLinkAt
   * test if the node at the specified path is a link
   *
   * @param p_Path string : the path to the node
   * @return true if the node is a link, false otherwise
   */
  public boolean isLinkAt(String p_Path) throws LinkNoChildVFSException, NodeNotFoundVFSException
  {
    NamedNode node = resolvePath(new Path(p_Path), true, false);
    if (node == null)
    {
      throw new NodeNotFoundVFSException("Node node found: "+p_Path);
    }
    return (node instanceof ValueProxyItem);
  }


  /**
   * createLink
   * create a node that references another node at a specified path
   *
   * @param p_Path string : the path of the new link
   * @param p_Target string : the path of the target node
   */
  public void createLink(String p_Path, String p_Target)
    throws NodeAlreadyExistsVFSException,
           LinkNoChildVFSException,
           LinkToLinkVFSException,
           NodeNotFoundVFSException
  {
    // get target object
    NamedNode target = resolvePath(new Path(p_Target), true, false);
    if (target == null)
    {
      throw new NodeNotFoundVFSException("Target "+p_Target+" not found.");
    }
    // Links may only point at directories, so a link to a link is rejected.
    if (!(target instanceof VfsDirectory))
    {
      throw new LinkToLinkVFSException("Target can't be a link : "+p_Target);
    }
    VfsDirectory targetDir = (VfsDirectory) target;

    // create the link
    Path offsetPath = new Path(p_Path);
    ValueProxyItem link = new ValueProxyItem(offsetPath.getName(), targetDir);
    addNode(offsetPath, link);
    // dispatch() runs only after addNode succeeded. A name clash or a link in the new path throws
    // before dispatch() is reached.
    link.dispatch();
  }

  /**
   * getLinkTarget
   * get the target of the node pointed to by the cursor
   *
   * @return string : the path to the target of this link
   */
  public String getLinkTarget()
    throws LinkNoChildVFSException, NodeNotFoundVFSException, NotALinkVFSException
  {
    return getLinkTargetAt(".");
  }

  /**
   * getLinkTargetAt
   * get the target of the link at the specified path
   *
   * @param p_Path string : the path to the node
   * @return string : the path to the target of this link
   */
  public String getLinkTargetAt(String p_Path)
    throws LinkNoChildVFSException, NodeNotFoundVFSException, NotALinkVFSException
  {
    NamedNode node = resolvePath(new Path(p_Path), true, false);
    if (node == null)
    {
      throw new NodeNotFoundVFSException("Node node found: "+p_Path);
    }
    // Only link nodes carry a target label.
    if (!(node instanceof ValueProxyItem))
    {
      throw new NotALinkVFSException("Current node "+currentNode.getPath()+" is not a link");
    } else {
      return ((ValueProxyItem) node).getLabel();
    }
  }

  /**
   * deleteNode
   * delete the node at the specified path
   *
   * @param p_Path string : the path
   * @param p_CheckLinks boolean : stop if we find a link to this node or by using refcount
   * @param p_Prune boolean : cleanup parent tree if needed (childCount == 0 && refCount == 0)
   */
  public void deleteNode(String p_Path, boolean p_CheckLinks, boolean p_Prune)
    throws LinkNoChildVFSException,
           DeleteLinkedNodeVFSException,
           NodeNotFoundVFSException
  {
    // retrieve the node
    NamedNode cursor = resolvePath(new Path(p_Path), true, false);
    if (cursor == null)
    {
      throw new NodeNotFoundVFSException("Node "+p_Path+" not found.");
    }

    // test the whole subtree for links before anything is removed
    NamedNode linked = findLinkedNode(cursor);
    // When links are not checked, a node that is itself linked may still be deleted, so the search
    // restarts on its children. findLinkedNode returns the node itself only when it is a directory
    // with references, which is why the cast below holds. A linked descendant still blocks the
    // delete.
    if (linked == cursor && !p_CheckLinks)
    {
      linked = null;
      Iterator childIt = ((VfsDirectory) cursor).keyIterator();
      while (linked == null && childIt.hasNext())
      {
        linked = findLinkedNode(((VfsDirectory) cursor).getChild((String) childIt.next()));
      }
    }
    if (linked != null)
    {
      throw new DeleteLinkedNodeVFSException("Node "+linked.getPath()+" has links and can't be deleted.");
    }

    // recursive delete of this node is needed to keep things safe
    clearChildren(cursor);

    // The descendants are already gone at this point. The root has no parent, so deleting the root
    // only empties it and leaves the root node in place.
    if (cursor.getParent() != null)
    {

      // retrieve the cursor parent
      assert (cursor.getParent() instanceof VfsDirectory);
      VfsDirectory dirCursor = (VfsDirectory) cursor.getParent();
      // remove node or fail and display info
      if (p_CheckLinks)
      {
        // enter() is expected to return 0 when the node is free and 2 when it still has links,
        // which aborts the delete. A result of 1 is never expected.
        int refCount = cursor.enter();
        assert (refCount != 1);
        if (refCount == 2)
        {
          throw new DeleteLinkedNodeVFSException("Node "+cursor.getPath()+" has links and can't be deleted.");
        }
        assert (refCount == 0);
      }
      else
      {
        // a deleted link leaves its target's link list
        cursor.enter();
      }
      dirCursor.removeChild(cursor.getName());
      // prune empty branches
      if (p_Prune)
      {
        // Climb toward the root, removing each ancestor whose compute() is null and which has no
        // children and no references. The root itself is never pruned. Example: deleting /a/b/c
        // where a and b hold nothing else removes b, then a.
        while (dirCursor != rootNode && dirCursor.compute() == null && dirCursor.childCount() == 0 && dirCursor.getReferences() == 0)
        {
          NamedNode oldCursor = dirCursor;
          assert (oldCursor.getParent() instanceof VfsDirectory);
          // The parent is fetched before the removal so the climb can continue from it.
          dirCursor = (VfsDirectory) oldCursor.getParent();
          // The pruned directory has no references, so enter() must return 0 here.
          int refCount = oldCursor.enter();
          assert (refCount != 1);
          assert (refCount != 2);
          assert (refCount == 0);
          dirCursor.removeChild(oldCursor.getName());
        }
      }

    }

  }

  /**
   * getRefCountAt
   * get the reference count of the node at the specified path
   *
   * @param p_Path string : the path to the node
   * @return integer : the reference count of the node
   */
  public int getRefCountAt(String p_Path)
    throws UnexpectedLinkVFSException, LinkNoChildVFSException, NodeNotFoundVFSException
  {
    NamedNode node = resolvePath(new Path(p_Path), true, false);
    if (node == null)
    {
      throw new NodeNotFoundVFSException("Node node found: "+p_Path);
    }
    // Only directories carry a reference count.
    if (!(node instanceof VfsDirectory))
    {
      throw new UnexpectedLinkVFSException("Current node "+currentNode.getPath()+" is link and can't have reference.");
    }
    VfsDirectory myCast = (VfsDirectory) node;
    return myCast.getReferences();
  }

  /**
   * moveNode
   * move the node at the specified path to a new one
   *
   * @param p_Path string : the path
   * @param p_Dest string : the new path
   * @param p_CreateDestination boolean : create new nodes along the destination path
   */
  public void moveNode(String p_Path, String p_Dest, boolean p_CreateDestination)
    throws MoveLinkedNodeVFSException,
           NodeAlreadyExistsVFSException,
           LinkNoChildVFSException,
           NodeNotFoundVFSException
  {

    // retrieve the node
    NamedNode node = resolvePath(new Path(p_Path), true, false);
    if (node == null)
    {
      throw new NodeNotFoundVFSException("Source node "+p_Path+" not found.");
    }

    // retrieve the destination node
    NamedNode dest = resolvePath(new Path(p_Dest), true, p_CreateDestination);
    if (dest == null)
    {
      throw new NodeNotFoundVFSException("Target node "+p_Dest+" not found.");
    }
    if (!(dest instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Target can't be a link : "+dest);
    }
    VfsDirectory destDir = (VfsDirectory) dest;

    // check for an existing node with the proposed name
    if (destDir.getChild(node.getName()) != null)
    {
      throw new NodeAlreadyExistsVFSException("Node "+node.getName()+" already exists in "+dest.getPath());
    }

    // test for links
    NamedNode linked = findLinkedNode(node);
    // Any directory with references in the moved subtree blocks the move, including the moved node
    // itself.
    if (linked != null)
    {
      throw new MoveLinkedNodeVFSException("Node "+linked.getPath()+" has links and can't be moved.");
    }

    // perform the move at this point everything seems ok
    ((VfsDirectory) node.getParent()).removeChild(node.getName());
    // All checks ran before the removal above, so a move that fails leaves the tree as it was.
    destDir.putChild(node.getName(), node);

  }

  /**
   * moveChildren
   * move the children of the source node to the target node
   *
   * @param p_Path string : the path
   * @param p_Dest string : the new path
   * @param p_CreateDestination boolean : create new nodes along the destination path
   */
  public void moveChildren(String p_Path, String p_Dest, boolean p_CreateDestination)
    throws MoveLinkedNodeVFSException,
           NodeAlreadyExistsVFSException,
           LinkNoChildVFSException,
           NodeNotFoundVFSException
  {

    // retrieve the node
    NamedNode node = resolvePath(new Path(p_Path), true, false);
    if (node == null)
    {
      throw new NodeNotFoundVFSException("Source node "+p_Path+" not found.");
    }

    if (!(node instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Source is a link and has no child : "+p_Path);
    }

    VfsDirectory nodeDir = (VfsDirectory) node;

    // retrieve the destination node
    NamedNode dest = resolvePath(new Path(p_Dest), true, p_CreateDestination);
    if (dest == null)
    {
      throw new NodeNotFoundVFSException("Target node "+p_Dest+" not found.");
    }
    if (!(dest instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Target can't be a link : "+dest);
    }
    VfsDirectory destDir = (VfsDirectory) dest;

    // check children
    Iterator childIt = nodeDir.entryIterator();
    // Every child is checked before any is moved, so a name clash or a link leaves both
    // directories unchanged.
    while (childIt.hasNext())
    {
      Map.Entry entry = (Map.Entry) childIt.next();
      String name = (String) entry.getKey();
      // check for an existing node with the proposed name
      if (destDir.getChild(name) != null)
      {
        throw new NodeAlreadyExistsVFSException("Node "+name+" already exists in "+dest.getPath());
      }
      // test for links
      NamedNode linked = findLinkedNode((NamedNode)entry.getValue());
      if (linked != null)
      {
        throw new MoveLinkedNodeVFSException("Node "+linked.getPath()+" has links and can't be moved.");
      }
    }

    // perform the move at this point everything seems ok
    childIt = nodeDir.entryIterator();
    // Second pass: each entry is put into the destination before the iterator removes it from the
    // source.
    while (childIt.hasNext())
    {
      Map.Entry entry = (Map.Entry) childIt.next();
      destDir.putChild((String) entry.getKey(), (NamedNode)entry.getValue());
      childIt.remove();
    }

  }

  /**
   * findPath
   * find the path to a node with a given name
   *
   * @param p_Path string : the path
   * @param p_Name string : the name of the node to find
   * @return string : the path to the node, null if not found
   */
  public String findPath(String p_Path, String p_Name)
    throws NodeNotFoundVFSException, LinkNoChildVFSException
  {
    // retrieve the node
    NamedNode node = resolvePath(new Path(p_Path), true, false);
    if (node == null)
    {
      throw new NodeNotFoundVFSException("Start Node "+p_Path+" not found.");
    }
    node = findNodeByName(node, p_Name);
    String path = null;
    if (node != null)
    {
      path = node.getPath();
    }
    return path;
  }

  /**
   * getRefCount
   * get the reference count of the node pointed to by the cursor
   *
   * @return integer : the reference count of the node
   */
  public int getRefCount()
    throws UnexpectedLinkVFSException, LinkNoChildVFSException, NodeNotFoundVFSException
  {
    return getRefCountAt(".");
  }

  /**
   * getChildCount
   * get the number of child of the current node
   *
   * @return integer : the number of child of this node
   */
  public int getChildCount()
    throws LinkNoChildVFSException
  {
    if (!(currentNode instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Node "+currentNode.getPath()+" is a link and has no child.");
    }
    VfsDirectory myCast = (VfsDirectory) currentNode;
    return myCast.childCount();
  }

  /**
   * getChildCountAt
   * get the number of child of the node at the specified path
   *
   * @param p_Path string : the path to the node
   * @return integer : the number of child of this node
   */
  public int getChildCountAt(String p_Path)
    throws NodeNotFoundVFSException, LinkNoChildVFSException
  {
    NamedNode node = resolvePath(new Path(p_Path), true, false);
    if (node == null)
    {
      throw new NodeNotFoundVFSException("Node "+p_Path+" not found.");
    }
    if (!(node instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Node "+node.getPath()+" is a link and has no child.");
    }
    VfsDirectory myCast = (VfsDirectory) node;
    return myCast.childCount();
  }

  /**
   * getParentValue
   * get the value of the parent of the current node
   *
   * @return the value of this node parent
   */
  public Object getParentValue() throws NodeNotFoundVFSException
  {
    // The root is detected by identity; it has no parent value to return.
    if (currentNode == rootNode)
    {
      throw new NodeNotFoundVFSException("Root has no parent.");
    }
    return currentNode.getParent().compute();
  }

  /**
   * moveToParent
   * move the cursor on the parent of the current node
   */
  public void moveToParent() throws NodeNotFoundVFSException
  {
    // The root is detected by identity, so the cursor never moves above it.
    if (currentNode == rootNode)
    {
      throw new NodeNotFoundVFSException("Root has no parent.");
    }
    currentNode = currentNode.getParent();
  }

  
  ////////////////////////
  // Stack related code //
  ////////////////////////
  
  /**
   * pushNode
   * stack the current node
   */
  public void pushNode()
  {
    nodeStack.push(currentNode);
  }
  
  /**
   * popNode
   * unstack the current node (stack should not be empty)
   */
  public void popNode() throws EmptyNodeStackVFSException
  {
    if (nodeStack.size() == 0)
    {
      throw new EmptyNodeStackVFSException("Pop error: node stack is empty.");
    }
    // Emptiness is checked first, so peek and pop never hit an empty Stack.
    currentNode = (NamedNode) nodeStack.peek();
    nodeStack.pop();
  }

  ////////////////////////
  // Private VFS methods //
  ////////////////////////

  /**
   * virtual file system constructor
   * construct a virtual file system with the root cursor on the root
   *
   * @param p_Root the root node of the file system
   */
  public VirtualFileSystem(NamedNode p_Root)
  {
    // The single-argument form puts the cursor on the root.
    this(p_Root, p_Root);
  }

  /**
   * virtual file system constructor
   * construct a virtual file system with the root cursor on the specified cursor
   *
   * @param p_Root the root node of the file system
   * @param p_Cursor the node to put the cursor in
   */
  public VirtualFileSystem(NamedNode p_Root, NamedNode p_Cursor)
  {
    rootNode = p_Root;
    currentNode = p_Cursor;
  }

  /**
   * findLinkedNode
   * find a link to any node in the sub tree
   * 
   * @param node the sub tree root node to test for links
   * @return the first node with links met by depth first search
   */
  private NamedNode findLinkedNode(NamedNode node)
  {
    // Links are never reported and never descended into, so only the directory tree is searched.
    if (node instanceof ValueProxyItem)
    {
      return null;
    }
    VfsDirectory dir = (VfsDirectory) node;
    // A directory with references is returned at once, without looking at its children. The search
    // is depth first, in key iteration order.
    if (dir.getReferences() > 0)
    {
      return dir;
    } else {
      Iterator childIt = dir.keyIterator();
      while (childIt.hasNext())
      {
        NamedNode child = dir.getChild((String)childIt.next());
        NamedNode access = findLinkedNode(child);
        if (access != null)
        {
          return access;
        }
      }
    }
    return null;
  }

  /**
   * resolveStep
   * resolve one level of path to move the cursor in the right direction
   *
   * @param p_Name string : the name of the next step
   * @param p_Node namednode : the node from where we want to go into p_Name direction
   * @param p_Create boolean : should this resolver create the node
   * @return the node where p_Name takes us
   */
  private NamedNode resolveStep(String p_Name, NamedNode p_Node, boolean p_Create)
    throws LinkNoChildVFSException
  {
    // find the next node
    if (p_Name.equals("."))
    {
      return p_Node;
    } else if (p_Name.equals(".."))
    {
      // ".." at the root stays on the root, so "/.." resolves to the root.
      if (p_Node.getParent() == null)
      {
        return p_Node;
      } else
      {
        return p_Node.getParent();
      }
    } else
    { // assuming node is a directory
      // Asking a link for a named child throws rather than returning null. Callers therefore get
      // LinkNoChildVFSException for paths that pass through a link.
      if (!(p_Node instanceof VfsDirectory))
      {
        throw new LinkNoChildVFSException("Node "+p_Node.getPath()+" is a link and has no child.");
      }
      VfsDirectory cursorDir = (VfsDirectory) p_Node;
      NamedNode cursor = cursorDir.getChild(p_Name);
      // With p_Create, a missing named step is made as an empty VfsDirectory and the walk
      // continues into it.
      if (cursor == null && p_Create)
      {
        cursorDir.putChild(p_Name, new VfsDirectory(p_Name));
        cursor = cursorDir.getChild(p_Name);
        assert (cursor != null);
      }
      return cursor;
    }
  }

  /**
   * resolvePath
   * resolve a path and return the last node in the tree
   *
   * @param p_Path path : the path to the node, from the root if absolute, from the cursor otherwise
   * @param p_IncludeLast : should we include the last element of the path
   * @param p_Create : should the parser create subtree when missing nodes are encountered
   * @return the last node encountered or null if path is not found
   */
  private NamedNode resolvePath(Path p_Path, boolean p_IncludeLast, boolean p_Create)
    throws LinkNoChildVFSException
  {
    NamedNode cursor = null;
    NamedNode src;

    validateCursor();

    // Absolute paths start at the root, relative ones at the cursor.
    if (p_Path.isAbsolute())
    {
      src = rootNode;
    } else {
      src = currentNode;
    }

    // go into direction, get a next pointer
    if (p_Path.getSegments().size() == 0 && p_Path.getName().equals(Character.toString('/')))
    {
      cursor = src;
    } else {
      // resolve the subpath segments
      Enumeration pathIt = p_Path.getSegments().elements();
      while (pathIt.hasMoreElements())
      {
        String stepDir = (String) pathIt.nextElement();
        NamedNode next = resolveStep(stepDir, src, p_Create);
        // The first missing step ends the walk with null; no partial node is returned.
        if (next == null)
        {
          return null;
        } else {
          src = next;
        }
      }
      // With p_IncludeLast false, the walk stops at the node that should hold the final name,
      // which is what addNode needs.
      if (p_IncludeLast)
      {
        NamedNode next = resolveStep(p_Path.getName(), src, p_Create);
        if (next == null)
        {
          return null;
        } else {
          src = next;
        }
      }
      cursor = src;
    }

    return cursor;

  }
  
  /**
   * findNodeByName
   * find a node with a specific name lying in the sub tree
   * 
   * @param p_Node namednode : the sub tree root node
   * @param p_Name string : the name of the node to find
   * @return the first met by deep first search node with this name
   */
  private NamedNode findNodeByName(NamedNode p_Node, String p_Name)
  {
    // The start node is tested too, so findPath can return the start node's own path.
    if (p_Node.getName().equals(p_Name))
    {
      return p_Node;
    }
    // The search does not go inside links.
    if (p_Node instanceof ValueProxyItem)
    {
      return null;
    }
    VfsDirectory dir = (VfsDirectory) p_Node;
    Iterator childIt = dir.keyIterator();
    while (childIt.hasNext())
    {
      NamedNode child = dir.getChild((String)childIt.next());
      NamedNode scan = findNodeByName(child, p_Name);
      if (scan != null)
      {
        return scan;
      }
    }
    return null;
  }

  /**
   * addNode
   * add an arbitrary node at the specified path
   * leaf checking is made throough resolvePath
   *
   * @param p_Path path : the path of the node to add including its name
   * @param p_Node namednode : the node to add
   */
  private void addNode(Path p_Path, NamedNode p_Node)
    throws NodeAlreadyExistsVFSException, LinkNoChildVFSException
  {
    // With creation on, missing directories along the parent path are made, so the walk does not
    // return null. A link met midway throws from resolveStep.
    NamedNode node = resolvePath(p_Path, false, true);
    assert (node != null);
    // test if we got a link in the path leading to the node
    if (!(node instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Can not add a node inside the link "+p_Path.getParentPath());
    }
    VfsDirectory nodeDir = (VfsDirectory) node;
    // test for a node that already exists
    if (nodeDir.getChild(p_Path.getName()) != null)
    {
      throw new NodeAlreadyExistsVFSException("Node "+p_Path+" already exists.");
    }
    // create it
    nodeDir.putChild(p_Path.getName(), p_Node);
  }

  /**
   * listNames
   * list the node children names in string array
   *
   * @param p_Node namednode : the node to test
   * @return the list of the children names
   */
  private String[] listNames(NamedNode p_Node)
    throws LinkNoChildVFSException
  {
    if (!(p_Node instanceof VfsDirectory))
    {
      throw new LinkNoChildVFSException("Link nodes have no child : "+p_Node.getPath());
    }
    VfsDirectory myCast = (VfsDirectory) p_Node;
    Iterator childIt = myCast.keyIterator();
    // The array is sized from childCount, so the iterator must yield exactly that many keys. An
    // empty directory gives an empty array.
    String[] names = new String[myCast.childCount()];
    for (int i = 0; i < myCast.childCount(); i++)
    {
      names[i] = (String) childIt.next();
    }
    return names;
  }
  private String[] listSortedNames(NamedNode p_Node)
    throws LinkNoChildVFSException
  {
    String[] names = listNames(p_Node);
    // Names come back sorted whatever the key order, e.g. children "b" and "a" give ["a", "b"].
    Arrays.sort(names);
    return names;
  }

  /**
   * validateCursor
   * test the cursor state and raise an exception on break dev rules
   */
  private void validateCursor()
  {
    // This check only runs when assertions are enabled with -ea; otherwise resolvePath does no
    // cursor check.
    assert (!currentNode.isEntered());
  }

  /**
   * clearChildren
   * test and delete all the children of a node
   * 
   * @param p_Node the node to delete the children in
   */
  private void clearChildren(NamedNode p_Node)
    throws DeleteLinkedNodeVFSException
  {
    if (p_Node instanceof VfsDirectory)
    {
      VfsDirectory myCast = (VfsDirectory) p_Node;
      Iterator childIt = myCast.keyIterator();
      while (childIt.hasNext())
      {
        NamedNode child = myCast.getChild((String)childIt.next());
        assert (child != null);
        clearChildren(child);
        // Each child's subtree is cleared depth first before the child itself is entered. A linked
        // node anywhere below aborts with an exception.
        int refCount = child.enter();
        assert (refCount != 1);
        if (refCount == 2)
        {
          throw new DeleteLinkedNodeVFSException("Node "+child.getPath()+" has links and can't be deleted.");
        }
        assert (refCount == 0);
        // Removal goes through the iterator that is walking the children, not through the
        // directory.
        childIt.remove();
      }
    }
  }

}
