# placeholder: the armed damage mine node and its mesh
new n3dnode damagemine_active
new nmeshnode damagemine_active/mesh
sel damagemine_active/mesh
.setfilename data/meshes/mines/coll.n3d
