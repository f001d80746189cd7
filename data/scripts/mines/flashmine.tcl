# placeholder: the flash mine node and its mesh
new n3dnode flashmine
new nmeshnode flashmine/mesh
sel flashmine/mesh
.setfilename data/meshes/mines/coll.n3d
