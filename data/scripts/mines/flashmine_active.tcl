# placeholder: the armed flash mine node and its mesh
new n3dnode flashmine_active
new nmeshnode flashmine_active/mesh
sel flashmine_active/mesh
.setfilename data/meshes/mines/coll.n3d
