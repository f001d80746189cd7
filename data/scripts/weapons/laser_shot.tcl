# placeholder: the laser shot node and its mesh
new n3dnode laser_shot
new nmeshnode laser_shot/mesh
sel laser_shot/mesh
.setfilename data/meshes/weapons/laser_shot/coll.n3d
