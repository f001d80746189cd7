# placeholder: the laser node and its mesh
new n3dnode laser
new nmeshnode laser/mesh
sel laser/mesh
.setfilename data/meshes/weapons/laser_shot/coll.n3d
