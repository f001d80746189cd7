# placeholder: the ship's node and its mesh
new n3dnode bulwark
new nmeshnode bulwark/mesh
sel bulwark/mesh
.setfilename data/meshes/ships/bulwark/coll.n3d
