# placeholder: the ship's node and its mesh
new n3dnode swift
new nmeshnode swift/mesh
sel swift/mesh
.setfilename data/meshes/ships/swift/coll.n3d
